/*
 * Pale yellow gradient panel with a raised bevel that shows one small-font message, with an
 * information icon to its left unless told otherwise. The text and the icon choice are kept in
 * fields and copied into the label only when the label is first built.
 */
package org.eldenia.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import pub.domain.GradientPanel;

public class MessagePanel extends GradientPanel {
	private JLabel label = null;
	private String text = null;
	private boolean showIcon = true;

	/**
	 * Constructor for the panel.
	 */
	public MessagePanel(String text) {
		// Shows the icon unless the two-argument constructor says otherwise.
		this(text,true);
	}

	/**
	 * Constructor for the panel.
	 */
	public MessagePanel(String text,boolean showIcon) {
		setDirection(1);
		setForeground(new Color(255, 250, 205));
		setBackground(new Color(255, 255, 224));
		// Must run before the layout below calls getLabel, since the label reads text and showIcon
		// only when it is created; later calls to setText or setIconVisibility change the fields
		// but not a label already built.
		setText(text);
		setIconVisibility(showIcon);
		setPreferredSize(new Dimension(100,75));
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		GroupLayout gl_messagePanel = new GroupLayout(this);
		gl_messagePanel.setHorizontalGroup(
			gl_messagePanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_messagePanel.createSequentialGroup()
					.addContainerGap()
					.addComponent(getLabel(), GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE)
					.addContainerGap())
		);
		gl_messagePanel.setVerticalGroup(
			gl_messagePanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_messagePanel.createSequentialGroup()
					.addGap(5)
					.addComponent(getLabel())
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		setLayout(gl_messagePanel);
	}

	/**
	 * Sets the text to be rendered in the panel.
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Sets the icon visibility.
	 */
	public void setIconVisibility(boolean showIcon) {
		this.showIcon = showIcon;
	}

	/**
	 * Gets the text label.
	 * @return
	 */
	protected JLabel getLabel() {
		if (label == null) {
			label = new JLabel();
			label.setIconTextGap(10);
			label.setFont(new Font("Tahoma", Font.PLAIN, 10));
			// With showIcon false the label holds text only.
			if (showIcon) {
				label.setIcon(ComponentResources.getIcon("icon.information.medium"));
			}
			label.setText(text);
			label.setHorizontalTextPosition(SwingConstants.RIGHT);
		}
		return label;
	}
}
