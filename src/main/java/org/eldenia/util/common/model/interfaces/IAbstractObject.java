package org.eldenia.util.common.model.interfaces;

/**
 * Base abstract interface for all beans. This interface ensures that every bean
 * in the system can be uniquely identified.
 */
public interface IAbstractObject{
	/**
	 * ReferenceBean compares beans by this id together with their runtime class.
	 */
	public int getId();
	public void setId(int id);
}
