package org.eldenia.components;

/**
 * Interface used to store and retrieve the UI settings from persistent storage.
 */
public interface ISettingsPanel {

	/**
	 * Loads the previous settings from storage.
	 */
	public void loadSettings();

	/**
	 * Saves the current settings to storage.
	 */
	public void saveSettings();
}
