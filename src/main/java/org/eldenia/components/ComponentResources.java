package org.eldenia.components;

import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Strings and icons of the components package, from its own messages bundle.
 */
public class ComponentResources {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("org.eldenia.components.messages");

	public static String getString(String key) {
		return BUNDLE.getString(key);
	}

	public static Icon getIcon(String key) {
		URL url = ComponentResources.class.getResource(getString(key));
		return url == null ? null : new ImageIcon(url);
	}
}
