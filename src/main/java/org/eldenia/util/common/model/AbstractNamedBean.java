package org.eldenia.util.common.model;

import org.eldenia.util.common.model.interfaces.IAbstractNamedObject;

/**
 * Base abstract bean for all named objects. i.e. object that have names
 */
public abstract class AbstractNamedBean extends AbstractBean 
							implements IAbstractNamedObject{
	private String name;
	private String description;
	protected String displayText;
	
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
		// Recomputes displayText, overwriting any earlier setDisplayText; set custom text after
		// the name.
		calculateDisplayText();
	}
	@Override
	public String getDisplayText(){
		// Never returns null.
		return displayText != null ? displayText : "";
	}
	@Override
	public void setDisplayText(String text){
		displayText = text;
	}
	/**
	 * Override this to change the default behavior at a broad level to calculate the displayText
	 */
	protected void calculateDisplayText() {
		displayText = name;
	}
	
	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}
	
	@Override
	public String toString(){
		return name;
	}
	@Override
	public int compareTo(IAbstractNamedObject bean) {
		// Case-insensitive, so "abc" and "ABC" compare as 0; a null name on this bean throws
		// NullPointerException.
		return getName().compareToIgnoreCase(bean.getName());
	}
}
