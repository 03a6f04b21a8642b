package org.eldenia.util.common.model.interfaces;

/**
 * Extension of the IAbstractObject interface that contains a guaranteed name and description
 * field.
 */
public interface IAbstractNamedObject extends IAbstractObject, Comparable<IAbstractNamedObject>{
	/**
	 * Interface constants are implicitly static; AbstractNamedBean's setters do not check these
	 * limits.
	 */
	public final int DESCRIPTION_MAX_LENGTH = 1500;
	public final int NAME_MAX_LENGTH = 150;
	
	public String getName();
	public String getDescription();
	
	public void setName(String name);
	public void setDescription(String description);
	
	public String getDisplayText();
	public void setDisplayText(String text);
}
