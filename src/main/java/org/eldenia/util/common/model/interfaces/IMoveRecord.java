package org.eldenia.util.common.model.interfaces;

/**
 * Utility interface for handling the concept of moving an object from one source to a target. 
 * This is typically used to refer to a parent-child move scenario. 
 */
public interface IMoveRecord extends IAbstractObject{
	/**
	 * The item to be moved.
	 * 
	 * @return item to move.
	 */
	public <X extends IAbstractNamedObject> X getItem();
	/**
	 * Getters are generic so the caller picks the return type; the record itself also carries an
	 * id.
	 */
	public void setItem(IAbstractNamedObject item);
	
	/**
	 * The target object to move the item to.
	 * 
	 * @return target object.
	 */
	public <X extends IAbstractNamedObject> X getTarget();
	public void setTarget(IAbstractNamedObject target);

	/**
	 * The source object that currently contains the item.
	 * 
	 * @return source object.
	 */
	public <X extends IAbstractNamedObject> X getSource();
	public void setSource(IAbstractNamedObject source);
}
