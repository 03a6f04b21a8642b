package org.eldenia.util.common.model;

import org.eldenia.util.common.model.interfaces.IAbstractObject;

/**
 * Interface definition for a bean that can duplicate itself a new
 * identical instance.
 *
 * @param <T> duplicated bean instance type.
 */
public interface Duplicable<T extends IAbstractObject> {
	/**
	 * @return a new instance of the object taking on the same type as the source reference.
	 */
	public T newInstance();
	
	/**
	 * @return a copy of the object.
	 */
	public T duplicate();
	
	/**
	 * Merge the source object's data into this object.
	 * 
	 * @param source data to merge into this instance
	 * @return the merged instance.
	 */
	public T merge(T source);
}
