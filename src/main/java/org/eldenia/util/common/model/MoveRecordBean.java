/*
 * Holds the item, source and target of a move as plain references. Each getter casts to whatever
 * named type the caller asks for, so one record can serve any pair of container and item types.
 */
package org.eldenia.util.common.model;

import org.eldenia.util.common.model.interfaces.IAbstractNamedObject;
import org.eldenia.util.common.model.interfaces.IMoveRecord;

/**
 * Base bean implementation of the IMoveRecord interface.
 */
public class MoveRecordBean extends AbstractBean implements IMoveRecord {
	private IAbstractNamedObject item, target, source;
	
	/**
	 * All three references stay null until set.
	 */
	public MoveRecordBean(){
	}
	
	/**
	 * Arguments arrive as item, source, target, not in the field order item, target, source.
	 */
	public MoveRecordBean(IAbstractNamedObject item, 
					IAbstractNamedObject source, 
					IAbstractNamedObject target){
		this();
		this.item = item;
		this.source = source;
		this.target = target;
	}
	
	/**
	 * Because of erasure this cast is not checked here; a wrong X fails with ClassCastException
	 * where the caller assigns the result.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <X extends IAbstractNamedObject> X getItem() {
		return (X) item;
	}

	@Override
	public void setItem(IAbstractNamedObject item) {
		this.item = item;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <X extends IAbstractNamedObject> X getTarget() {
		return (X) target;
	}

	@Override
	public void setTarget(IAbstractNamedObject target) {
		this.target = target;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <X extends IAbstractNamedObject> X getSource() {
		return (X) source;
	}

	@Override
	public void setSource(IAbstractNamedObject source) {
		this.source = source;

	}

}
