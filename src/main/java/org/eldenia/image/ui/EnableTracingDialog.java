/*
 * Builds a modal notice dialog that shows a support icon beside a message formatted with the JVM's
 * temporary directory path, plus an OK button that closes it. The constructor calls initialize,
 * which pulls in the gradient content panel and, through it, every other component. Each getter
 * creates its component on first call and caches it in a field. The content panel puts the
 * icon-and-message panel in the centre and a right-aligned button strip at the bottom.
 */
package org.eldenia.image.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.eldenia.Resources;
import org.eldenia.components.UIHelper;
import org.eldenia.image.ImageConstants;

import pub.domain.GradientPanel;

public class EnableTracingDialog extends JDialog {
	
	private JPanel mainPanel;
	private JLabel labelIcon;
	private JLabel labelMessage;
	private GradientPanel contentPanel;
	private JPanel buttonPanel;
	private JButton btnOk;
	
	public EnableTracingDialog(Frame frame) {
		super(frame);
		initialize();
	}
	
	private void initialize() {
		setSize(540, 180);
		setModal(true);
		setTitle(Resources.getString("title.supportNotice"));
		// Zero rows and one column make the single content panel fill the whole dialog.
		getContentPane().setLayout(new GridLayout(0, 1, 0, 0));
		getContentPane().add(getContentPanel());
	}

	protected JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setOpaque(false);
			// The icon and message getters are called in both the horizontal and vertical groups,
			// and caching returns the same instances each time, as GroupLayout needs each
			// component to appear in both dimensions.
			GroupLayout gl_mainPanel = new GroupLayout(mainPanel);
			// Horizontally, the icon stays at its preferred width, an 18-pixel gap follows, and
			// the message takes the remaining width (preferred 332).
			gl_mainPanel.setHorizontalGroup(gl_mainPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_mainPanel.createSequentialGroup()
					.addContainerGap()
					.addComponent(getLabelIcon(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(getLabelMessage(), GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
					.addContainerGap())
			);
			gl_mainPanel.setVerticalGroup(gl_mainPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_mainPanel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_mainPanel.createParallelGroup(Alignment.LEADING)
						.addComponent(getLabelMessage(), Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
						.addComponent(getLabelIcon(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap())
			);
			mainPanel.setLayout(gl_mainPanel);
		}
		return mainPanel;
	}
	protected JLabel getLabelIcon() {
		if (labelIcon == null) {
			labelIcon = new JLabel(Resources.getIcon("icon.support.medium"));
			// Equal minimum, maximum and preferred sizes pin the icon at 64 by 64 whatever the
			// image size.
			labelIcon.setMinimumSize(new Dimension(64, 64));
			labelIcon.setMaximumSize(new Dimension(64, 64));
			labelIcon.setPreferredSize(new Dimension(64, 64));
		}
		return labelIcon;
	}
	protected JLabel getLabelMessage() {
		if (labelMessage == null) {
			String tempDir = System.getProperty("java.io.tmpdir");
			// MessageFormat substitutes the temporary directory path into the resource pattern's
			// placeholder.
			labelMessage = new JLabel(UIHelper.convertToMultiline(MessageFormat.format(Resources.getString("label.enableTracing"), tempDir)));
			// This keeps the text at the top when the label is taller than its text.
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
			// With no constraint, BorderLayout places this panel in CENTER, so it fills the space
			// above the 40-pixel button strip.
			contentPanel.add(getMainPanel());
		}
		return contentPanel;
	}
	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			// The cast holds only because a new JPanel's default layout is FlowLayout.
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
			// setAction replaces the button's text with the action's NAME, so OkAction sets the
			// same label.
			btnOk.setAction(new OkAction());
			btnOk.setName(ImageConstants.ENABLE_TRACING_OK);
		}
		return btnOk;
	}

	@SuppressWarnings("serial")
	private class OkAction extends AbstractAction {

		public OkAction() {
			putValue(Action.NAME, Resources.getString("button.ok"));
		}

		public void actionPerformed(ActionEvent e) {
			// Disposing the modal dialog lets the call that showed it return.
			dispose();
		}
	}
}
