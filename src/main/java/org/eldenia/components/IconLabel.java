package org.eldenia.components;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Tooltip renderer with image header.
 */
public class IconLabel extends JPanel {
	private JLabel textLabel;
	private JLabel iconLabel;

    /**
     * Constructor that specifies the set of text and the initial image
     * seen in the tooltip.
     * @param text The string to display in the tooltip - can be HTML text.
     * @param icon The icon to be displayed in the tooltip.
     */
    public IconLabel(String text,Icon icon) {
    	initialize(text,icon);
    }

	/**
	 * Initializes the class.
	 * @param text
	 * @param icon
	 */
	private void initialize(String text,Icon icon) {
		// Transparent so the tooltip's own background shows around the labels.
		setOpaque(false);
        // The icon in CENTER takes the remaining space, and the text in SOUTH sits under it at its
        // preferred height.
        setLayout(new BorderLayout(0, 0));
        // The getters create the labels lazily, so the public setters work at any time and share
        // these same two labels.
        getTextLabel().setText(text);
        getIconLabel().setIcon(icon);
        add(getTextLabel(), BorderLayout.SOUTH);
        add(getIconLabel(), BorderLayout.CENTER);
	}

	/**
	 * Gets the label containing the text.
	 * @return
	 */
	protected JLabel getTextLabel() {
		if (textLabel == null) {
			textLabel = new JLabel("");
			textLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return textLabel;
	}

	/**
	 * Gets the JLabel that contains the image.
	 * @return
	 */
	protected JLabel getIconLabel() {
		if (iconLabel == null) {
			iconLabel = new JLabel("");
			iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return iconLabel;
	}

	/**
	 * Sets the text to the specified string.
	 * @param text
	 */
	public void setText(String text) {
		getTextLabel().setText(text);
	}

	/**
	 * Gets the text currently set in the label.
	 * @return
	 */
	public String getText() {
		return getTextLabel().getText();
	}

	/**
	 * Sets the icon to use with the label.
	 * @param icon
	 */
	public void setIcon(Icon icon) {
		getIconLabel().setIcon(icon);
	}

	/**
	 * Gets the icon set in the label.
	 * @return
	 */
	public Icon getIcon() {
		return getIconLabel().getIcon();
	}
}
