package org.eldenia.util.common.model;

import org.eldenia.util.common.model.interfaces.IPreference;

/**
 * Base bean object for handling preferences.
 */
public class PreferenceBean extends AbstractBean implements IPreference {
	private String name;
	private String category;
	private String value;
	
	public PreferenceBean(){
	}
	
	/**
	 * Constructs a new preference with the specified values.
	 * 
	 * @param name of Preference.
	 * @param category of Preference.
	 * @param value of Preference.
	 */
	public PreferenceBean(String name, String category, String value){
		this();
		setName(name);
		setCategory(category);
		setValue(value);
	}
	
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public String getCategory() {
		return category;
	}
	@Override
	public void setCategory(String category) {
		this.category = category;
	}
	@Override
	public String getValue() {
		return value;
	}
	@Override
	public void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public boolean getValueAsBoolean(){
		// True only for "true" ignoring case; null or any other text gives false.
		return Boolean.valueOf(getValue());
	}
	
	@Override
	public double getValueAsDouble(){
		try{
			// A null value gives -1, as in the int and long getters.
			return getValue() == null ? -1 : Double.valueOf(getValue());
		}catch(NumberFormatException nfe){
			return -1;
		}
	}
	
	@Override
	public int getValueAsInt(){
		try{
			// Unparsable or null values return -1, indistinguishable from a stored -1; "1.5" also
			// gives -1.
			return Integer.valueOf(getValue());
		}catch(NumberFormatException nfe){
			return -1;
		}
	}
	
	@Override
	public long getValueAsLong(){
		try{
			return Long.valueOf(getValue());
		}catch(NumberFormatException nfe){
			return -1;
		}
	}
	@Override
	public boolean equals(Object obj) {
		// Name and category are compared only after super.equals; a null name or category here
		// throws NullPointerException.
		return super.equals(obj) 
				&& this.getName().equals(((PreferenceBean) obj).getName())
				&& this.getCategory().equals(((PreferenceBean) obj).getCategory());
	}

	@Override
	public String getIdKey() {
		// Category "ui" and name "theme" give "ui-theme".
		return this.getCategory() + "-" + this.getName();
	}
}
