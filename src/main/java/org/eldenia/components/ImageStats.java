package org.eldenia.components;

import javax.swing.JLabel;

import org.eldenia.Resources;

/**
 * The ImageStats is responsible for displaying the image statistics.
 */
public class ImageStats extends JLabel {

	public ImageStats() {
		// Only the information icon is set here; no text is given.
		setIcon(Resources.getIcon("icon.information.image"));
	}
}
