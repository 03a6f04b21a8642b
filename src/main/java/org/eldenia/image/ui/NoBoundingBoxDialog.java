/*
 * Builds the modal dialog that tells the user no bounding boxes are present: a warning icon, a
 * message taken from resources and an OK button that disposes the dialog. Components are created
 * lazily by their getters and cached in fields, and getContentPanel is the root that triggers
 * creation of the rest when initialize adds it to the content pane.
 */
package org.eldenia.image.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.eldenia.Resources;
import org.eldenia.components.UIHelper;
import org.eldenia.image.ImageConstants;

import pub.domain.GradientPanel;

/**
 * Modal dialog shown when no bounding boxes are present.
 *
 */
public class NoBoundingBoxDialog extends JDialog{

	private JPanel mainPanel;
	private JLabel labelIcon;
	private JLabel labelMessage;
	private GradientPanel contentPanel;
	private JPanel buttonPanel;
	private JButton btnOk;
	
	public NoBoundingBoxDialog(Frame frame){	
		super(frame);		
		initialize();
	}
	
	private void initialize(){
		// Fixed size of 540 by 230; the message label can shrink or grow inside it because its
		// group-layout maximum is Short.MAX_VALUE.
		setSize(540, 230);
		setModal(true);
		getContentPane().setLayout(new GridLayout(0, 1, 0, 0));

		getContentPane().add(getContentPanel());
		
		
		
	}
	
	protected JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setOpaque(false);
			GroupLayout gl_mainPanel = new GroupLayout(mainPanel);
			// Horizontally the icon keeps its preferred width, an 18 pixel gap follows, and the
			// message takes all remaining width, starting from a preferred 332.
			gl_mainPanel.setHorizontalGroup(
				gl_mainPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(gl_mainPanel.createSequentialGroup()
						.addContainerGap()
						.addComponent(getLabelIcon(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(18)
						.addComponent(getLabelMessage(), GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
						.addContainerGap())
			);
			gl_mainPanel.setVerticalGroup(
				gl_mainPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(gl_mainPanel.createSequentialGroup()
						.addContainerGap()
						.addGroup(gl_mainPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(getLabelMessage(), GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
							.addComponent(getLabelIcon(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addContainerGap())
			);
			mainPanel.setLayout(gl_mainPanel);
		}
		return mainPanel;
	}

	protected JLabel getLabelIcon() {
		if (labelIcon == null) {
			labelIcon = new JLabel(Resources.getIcon("icon.warning"));
			labelIcon.setMinimumSize(new Dimension(64, 64));
			labelIcon.setMaximumSize(new Dimension(64, 64));
			labelIcon.setPreferredSize(new Dimension(64, 64));
		}
		return labelIcon;
	}

	protected JLabel getLabelMessage() {
		if (labelMessage == null) {
			labelMessage = new JLabel(UIHelper.convertToMultiline(Resources.getString("label.noBoundingBoxes")));
			// Top alignment keeps the first line of text level with the top of the icon when the
			// label is taller than its text.
			labelMessage.setVerticalAlignment(SwingConstants.TOP);
		}
		return labelMessage;
	}

	protected JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new GradientPanel();
			contentPanel.setBackground(UIHelper.Dark_Grey);
			contentPanel.setForeground(UIHelper.Medium_Grey);
			contentPanel.setDirection(1);
			contentPanel.setLayout(new BorderLayout(0, 0));
			contentPanel.add(getButtonPanel(), BorderLayout.SOUTH);
			// Added without a constraint, the main panel goes to the BorderLayout center and
			// receives all space left above the button strip.
			contentPanel.add(getMainPanel());
		}
		return contentPanel;
	}
	
	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			// The cast holds because a new JPanel uses FlowLayout by default; right alignment
			// pushes the button to the dialog's right edge.
			FlowLayout flowLayout = (FlowLayout) buttonPanel.getLayout();
			flowLayout.setAlignment(FlowLayout.RIGHT);
			buttonPanel.setOpaque(false);
			buttonPanel.setPreferredSize(new Dimension(100, 40));
			buttonPanel.add(getBtnOk());

		}
		return buttonPanel;
	}
	protected JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton(Resources.getString("button.ok"));
			btnOk.setMinimumSize(new Dimension(75, 27));
			btnOk.setPreferredSize(new Dimension(75, 27));
			btnOk.setAction(new OkAction());
			
			// Gives the button a fixed component name taken from ImageConstants.
			btnOk.setName(ImageConstants.NO_BOUNDING_BOXES_OK);
		}
		return btnOk;
	}
	private class OkAction extends AbstractAction{
		public OkAction(){
			putValue(NAME, Resources.getString("button.ok"));
		}
		public void actionPerformed(ActionEvent e){
			dispose();
		}
	}
}
