package org.eldenia;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The program's strings and icons, from the messages bundle beside this class, and the one
 * preferences node that holds every stored setting.
 */
public class Resources {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("org.eldenia.messages");

	public static String getString(String key) {
		return BUNDLE.getString(key);
	}

	/**
	 * The classpath path, with a leading "/", of the icon that the bundle names under this key.
	 */
	public static String getIconName(String key) {
		return getString(key);
	}

	public static Icon getIcon(String key) {
		URL url = Resources.class.getResource(getIconName(key));
		return url == null ? null : new ImageIcon(url);
	}

	public static Preferences getPreferencesNode() {
		return Preferences.userNodeForPackage(Resources.class);
	}
}
