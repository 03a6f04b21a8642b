package org.eldenia.util.common.model.interfaces;

/**
 * Bean for saving Preferences.
 */
public interface IPreference extends IAbstractObject {
	
	/**
	 * The name of the preference.
	 * 
	 * @return name of preference
	 */
	public String getName();
	/**
	 * Together with the category the name identifies a preference, as getIdKey combines them.
	 */
	public void setName(String name);
	
	/**
	 * Categories for preferences. These allow one to reference a prefence by the category
	 * and ensure, with the name, that the preference is unique.
	 * 
	 * @return category of preference.
	 */
	public String getCategory();
	public void setCategory(String category);
	
	/**
	 * The string value representation for the Preference.
	 * 
	 * @return value of preference
	 */
	public String getValue();
	/**
	 * Stored as text; typed getters parse on each read, and PreferenceBean returns -1 or false
	 * when parsing fails.
	 */
	public void setValue(String value);

	/**
	 * Convenience function that returns the value as a boolean.
	 * 
	 * @return boolean value of the preference.
	 */
	public boolean getValueAsBoolean();
	
	/**
	 * Convenience function that returns the value as a double.
	 * 
	 * @return double value of the preference.
	 */
	public double getValueAsDouble();
	
	/**
	 * Convenience function that returns the value as a integer.
	 * 
	 * @return integer value of the preference.
	 */
	public int getValueAsInt();
	
	/**
	 * Convenience function that returns the value as a long.
	 * 
	 * @return long value of the preference.
	 */
	public long getValueAsLong();
	
	/**
	 * Key identifying the preference by its category and name.
	 * 
	 * @return preference key
	 */
	public String getIdKey();
}
