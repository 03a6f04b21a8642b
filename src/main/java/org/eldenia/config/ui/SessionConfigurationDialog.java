/*
 * Modal dialog that collects a session configuration through three tabs: folder, services (login)
 * and CSV load file. For the selected tab, the first FolderTargetsBuilder found by a depth-first
 * search is the one the dialog works with. Switching tabs disables OK and asks that builder to
 * validate, and a ValidationEvent from that same builder then enables or disables OK. OK asks the
 * builder to build folder targets, and the dialog hides itself when a FOLDER_TARGETS_VALID
 * ApplicationEvent arrives, which ConfigurationManager publishes after storing folder names. Reset
 * and Cancel only publish RESET_SESSION and APPLICATION_EXIT; every component is built lazily by
 * its getter and cached.
 */
package org.eldenia.config.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.eldenia.Resources;
import org.eldenia.components.IconLabel;
import org.eldenia.components.MessagePanel;
import org.eldenia.components.UIHelper;
import org.eldenia.config.FolderTargetsBuilder;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.ValidationEvent;
import org.eldenia.folder.LoadFileProcessor;
import org.eldenia.folder.RootFolderProcessor;
import org.eldenia.folder.ui.RootFolderPanel;
import org.eldenia.login.LoginSession;
import org.eldenia.login.ui.LoginPanel;

import pub.domain.GradientPanel;

public class SessionConfigurationDialog extends JDialog {

	private JTabbedPane tabbedPane;

	private JPanel topLevelPanel;

	private JPanel importContentPanel;

	private JPanel folderContentPanel;

	private JPanel buttonBar;

	private JButton btnCancel;

	private JButton btnReset;

	private JButton btnOk;

	private JCheckBox rememberSelectionCheckBox;

	private JPanel loginContentPanel;

	private MessagePanel loginMsg;

	private MessagePanel directoryMsg;

	private MessagePanel loadfileMsg;

	private LoginPanel loginPanel;

	private RootFolderPanel rootFolderPanel;

	private RootFolderPanel loadFileRootFolderPanel;
	

	public SessionConfigurationDialog(Frame frame) {
		super(frame);
		// Registers the @EventSubscriber methods with the EventBus before the UI is built, so that
		// the dialog receives validation and folder-target events.
		AnnotationProcessor.process(this);
		initialize();
	}
 
	private void initialize() {
		// The window's close button is ignored. The dialog is left by Cancel, which publishes
		// APPLICATION_EXIT, or it hides itself once the folder targets are valid.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Application-modal, so setVisible(true) blocks its caller until onApplicationEvent hides
		// the dialog.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.setName("sessionConfig-dialog");
		this.setModal(true);
		this.setSize(440, 390);
		getContentPane().add(getTopLevelPanel(), BorderLayout.CENTER);
	}

	protected JPanel getTopLevelPanel() {
		if (this.topLevelPanel == null) {
			this.topLevelPanel = new GradientPanel();
			topLevelPanel
					.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
			((GradientPanel) topLevelPanel).setDirection(1);
			topLevelPanel.setForeground(new Color(248, 248, 255));
			topLevelPanel.setBackground(new Color(211, 211, 211));
			topLevelPanel.setLayout(new BorderLayout());

			topLevelPanel.add(getTabbedPane(), BorderLayout.CENTER);
			topLevelPanel.add(getButtonBar(), BorderLayout.SOUTH);
		}
		return topLevelPanel;
	}

	protected JTabbedPane getTabbedPane() {
		if (this.tabbedPane == null) {
			// Tab indices follow addTab order: 0 is folder, 1 is services and 2 is CSV.
			// setTabComponentAt and setSelectedIndex below depend on that order.
			this.tabbedPane = new JTabbedPane(JTabbedPane.TOP);
			this.tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
			IconLabel servicesLabel = new IconLabel(Resources.getString("label.servicesTab")  //$NON-NLS-1$
							, Resources.getIcon("icon.session.large") //$NON-NLS-1$
			);
			servicesLabel.setPreferredSize(new Dimension(120, 75));
			servicesLabel.setName("sessionConfig-services-tab");

			IconLabel csvLabel = new IconLabel(Resources.getString("label.csvTab")  //$NON-NLS-1$
							, Resources.getIcon("icon.csv.large")); //$NON-NLS-1$
			csvLabel.setPreferredSize(new Dimension(120, 75));
			csvLabel.setName("sessionConfig-csv-tab");

			IconLabel folderLabel = new IconLabel(Resources.getString("label.folderTab")  //$NON-NLS-1$
							, Resources.getIcon("icon.folder.large")); //$NON-NLS-1$
			folderLabel.setPreferredSize(new Dimension(120, 75));
			folderLabel.setName("sessionConfig-folder-tab");

			tabbedPane.addTab(Resources.getString("label.folderTab") //$NON-NLS-1$
					, getFolderContentPanel());

			tabbedPane.addTab(Resources.getString("label.servicesTab")  //$NON-NLS-1$
			, getLoginContentPanel());
			tabbedPane.addTab(Resources.getString("label.csvTab") //$NON-NLS-1$
					, getImportContentPanel());

			tabbedPane.setTabComponentAt(0, folderLabel);
			tabbedPane.setTabComponentAt(1, servicesLabel);
			tabbedPane.setTabComponentAt(2, csvLabel);

			// The listener is added only after all tabs exist, so adding the first tab, which
			// selects it, does not disable OK or trigger validation.
			this.tabbedPane.addChangeListener(new PaneChangeListener());
			// The login panel is validated once here, whichever tab ends up selected.
			getLoginPanel().validateComponent();
			
			// Development mode opens on the services tab (index 1) and otherwise on the folder tab
			// (index 0). Moving from 0 to 1 fires the change listener, which already validates
			// that tab, so in that case the call below validates it a second time. Staying on 0
			// fires no event, so the call below is then the only validation.
			tabbedPane.setSelectedIndex(UIHelper.isDevelopmentMode() ? 1 : 0);
			processSelectedTab(tabbedPane);
		}
		return tabbedPane;
	}

	/**
	 * Each layout calls the same getter twice, once per axis. The getters' caching makes both axes
	 * refer to the same component instance.
	 */
	protected JPanel getImportContentPanel() {
		if (importContentPanel == null) {
			importContentPanel = new JPanel();
			importContentPanel.setMinimumSize(new Dimension(200, 100));
			importContentPanel.setOpaque(false);
			GroupLayout gl_importContentPanel = new GroupLayout(importContentPanel);
			gl_importContentPanel.setHorizontalGroup(
				gl_importContentPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(Alignment.TRAILING, gl_importContentPanel.createSequentialGroup()
						.addContainerGap()
						.addGroup(gl_importContentPanel.createParallelGroup(Alignment.TRAILING)
							.addComponent(getLoadFileRootFolderPanel(), Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)
							.addComponent(getLoadFileMsg(), Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE))
						.addContainerGap())
			);
			gl_importContentPanel.setVerticalGroup(
				gl_importContentPanel.createParallelGroup(Alignment.TRAILING)
					.addGroup(Alignment.LEADING, gl_importContentPanel.createSequentialGroup()
						.addContainerGap()
						.addComponent(getLoadFileMsg(), GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(getLoadFileRootFolderPanel(), GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE)
						.addContainerGap())
			);
			importContentPanel.setLayout(gl_importContentPanel);

		}
		return importContentPanel;
	}

	protected JPanel getFolderContentPanel() {
		if (this.folderContentPanel == null) {
			this.folderContentPanel = new JPanel();
			folderContentPanel.setOpaque(false);
			GroupLayout gl_folderContentPanel = new GroupLayout(folderContentPanel);
			gl_folderContentPanel.setHorizontalGroup(
				gl_folderContentPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(Alignment.TRAILING, gl_folderContentPanel.createSequentialGroup()
						.addContainerGap()
						.addGroup(gl_folderContentPanel.createParallelGroup(Alignment.TRAILING)
							.addComponent(getRootFolderPanel(), Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)
							.addComponent(getDirectoryMsg(), Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE))
						.addContainerGap())
			);
			gl_folderContentPanel.setVerticalGroup(
				gl_folderContentPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_folderContentPanel.createSequentialGroup()
						.addContainerGap()
						.addComponent(getDirectoryMsg(), GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(getRootFolderPanel(), GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
						.addContainerGap())
			);
			folderContentPanel.setLayout(gl_folderContentPanel);

		}
		return folderContentPanel;
	}

	protected JPanel getButtonBar() {
		if (buttonBar == null) {
			buttonBar = new JPanel();
			buttonBar.setPreferredSize(new Dimension(100, 40));
			buttonBar.setOpaque(false);
			GroupLayout gl_buttonBar = new GroupLayout(buttonBar);
			gl_buttonBar.setHorizontalGroup(
				gl_buttonBar.createParallelGroup(Alignment.LEADING)
					.addGroup(Alignment.TRAILING, gl_buttonBar.createSequentialGroup()
						.addContainerGap()
						.addComponent(getBtnReset())
						.addPreferredGap(ComponentPlacement.RELATED, 187, Short.MAX_VALUE)
						.addComponent(getBtnOk())
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(getBtnCancel())
						.addContainerGap())
			);
			gl_buttonBar.setVerticalGroup(
				gl_buttonBar.createParallelGroup(Alignment.LEADING)
					.addGroup(Alignment.TRAILING, gl_buttonBar.createSequentialGroup()
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(gl_buttonBar.createParallelGroup(Alignment.BASELINE)
							.addComponent(getBtnCancel())
							.addComponent(getBtnOk())
							.addComponent(getBtnReset()))
						.addContainerGap())
			);
			buttonBar.setLayout(gl_buttonBar);

		}
		return buttonBar;
	}
 

	protected LoginPanel getLoginPanel() {
		if (loginPanel == null) {
			loginPanel = new LoginPanel(LoginSession.getDefault());
		}
		return loginPanel;
	}

	protected JButton getBtnReset() {
		if (btnReset == null) {
			btnReset = new JButton();
			btnReset.setAction(new ResetDefaultsAction());
			btnReset.setName("btn-sessionConfig-reset");
			btnReset.setMinimumSize(new Dimension(85, 23));
			btnReset.setEnabled(true);
		}
		return btnReset;
	}

	protected JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton();
			btnOk.setAction(new FolderTargetAction());
			btnOk.setName("btn-sessionConfig-ok");
			btnOk.setMinimumSize(new Dimension(85, 23));
			// This becomes enabled only through onValidation, and only while the selected tab's
			// builder reports Valid.
			btnOk.setEnabled(false); // until validated
		}
		return btnOk;
	}

	protected JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setAction(new CancelAction());
			btnCancel.setName("btn-sessionConfig-cancel");
			btnCancel.setMinimumSize(new Dimension(85, 23));
		}
		return btnCancel;
	}

	protected JCheckBox getRememberSelectionCheckBox() {
		if (null == rememberSelectionCheckBox) {
			rememberSelectionCheckBox = new JCheckBox(Resources.getString("SessionConfigurationDialog.label.noPrompt")); //$NON-NLS-1$
			rememberSelectionCheckBox.setVisible(false);
			rememberSelectionCheckBox.setOpaque(false);
		}
		return rememberSelectionCheckBox;
	}

 	@EventSubscriber(eventClass = ApplicationEvent.class)
	public void onApplicationEvent(ApplicationEvent evt) {
		// Hiding the dialog ends the modal wait started by setVisible(true); the dialog's
		// components are kept.
		if (ApplicationEvent.EventType.FOLDER_TARGETS_VALID == evt.getType()) {
			this.setVisible(false);
		}
	}

	@EventSubscriber(eventClass = ValidationEvent.class)
	public void onValidation(ValidationEvent evt) {
		// Only the builder in the visible tab may toggle OK. A Valid status from a builder in a
		// hidden tab is ignored, so it cannot enable OK for the tab being shown.
		Component selected = getTabbedPane().getSelectedComponent();
		if (selected instanceof Container) {
			FolderTargetsBuilder builder = findFolderTargetsBuilder((Container) selected);
			if (builder != null && builder.equals(evt.getComponent())) {
				getBtnOk().setEnabled(
						evt.getStatus() == org.eldenia.events.ValidationEvent.ValidationStatus.Valid);
			}
		}
	}

	/**
	 * Depth-first, in child order: a child that is a builder is returned without searching inside
	 * it, and any other Container child is searched recursively. The first hit stops the loop, and
	 * the method returns null when the subtree has no builder.
	 */
	protected FolderTargetsBuilder findFolderTargetsBuilder(Container container) {
		FolderTargetsBuilder builder = null;
		for (Component comp : container.getComponents()) {
			if (comp instanceof FolderTargetsBuilder) {
				builder = (FolderTargetsBuilder) comp;
			} else if (comp instanceof Container) {
				builder = findFolderTargetsBuilder((Container) comp);
			}
			if (builder != null)
				break;
		}
		return builder;
	}

	protected void processSelectedTab(JTabbedPane tabPane) {
		// getSelectedComponent gives null when there is no selection, and the instanceof check
		// then skips validation.
		Component selected = tabPane.getSelectedComponent();
		if (selected instanceof Container) {
			FolderTargetsBuilder builder = findFolderTargetsBuilder((Container) selected);
			if (builder != null) {
				builder.validateComponent();
			}
		}
	}

	private class PaneChangeListener implements ChangeListener {

		public void stateChanged(ChangeEvent e) {
			JTabbedPane pane = (JTabbedPane) e.getSource();
			// Disabling OK first stops a Valid state from the previous tab from carrying over; the
			// new tab's builder has to report again before OK can be used.
			getBtnOk().setEnabled(false);
			processSelectedTab(pane);
		}
	}

	private class ResetDefaultsAction extends AbstractAction {
		public ResetDefaultsAction() {
			putValue(AbstractAction.NAME, Resources.getString("button.reset"));  //$NON-NLS-1$
			putValue(AbstractAction.SHORT_DESCRIPTION, Resources.getString("button.reset.tooltip")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			// The reset only broadcasts RESET_SESSION; the dialog stays open and OK keeps its
			// current state.
			EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.RESET_SESSION));
		}

	}

	private class CancelAction extends AbstractAction {
		public CancelAction() {
			putValue(AbstractAction.NAME, Resources.getString("button.sessionCancel")); //$NON-NLS-1$
			putValue(AbstractAction.SHORT_DESCRIPTION, Resources.getString("button.sessionCancel.tooltip")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent evt) {
			// Cancel does not hide the dialog; it only publishes APPLICATION_EXIT.
			EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.APPLICATION_EXIT));
		}
	}

	private class FolderTargetAction extends AbstractAction {
		public FolderTargetAction() {
			putValue(AbstractAction.NAME, Resources.getString("button.ok")); //$NON-NLS-1$
		}

		/**
		 * Uses the same builder lookup as validation, so OK builds from whichever tab is showing.
		 * The dialog stays visible until FOLDER_TARGETS_VALID arrives.
		 */
		public void actionPerformed(ActionEvent e) {
			Component selected = getTabbedPane().getSelectedComponent();
			if (selected instanceof Container) {
				FolderTargetsBuilder builder = findFolderTargetsBuilder((Container) selected);
				if (builder != null) {
					builder.buildFolderTargets();
				}
			}
		}
	}

	/**
	 * Each message panel shows the help text for its own tab, passed through
	 * UIHelper.convertToMultiline.
	 */
	protected MessagePanel getLoginMsg() {
		if (loginMsg == null) {
			loginMsg = new MessagePanel(
					 UIHelper.convertToMultiline(Resources
									.getString("label.servicesTab.help")), true); //$NON-NLS-1$
		}
		return loginMsg;
	}
	
	protected MessagePanel getDirectoryMsg() {
		if (directoryMsg == null) {
			directoryMsg = new MessagePanel(
					 UIHelper.convertToMultiline(Resources
									.getString("label.folderTab.help")), true); //$NON-NLS-1$
		}
		return directoryMsg;
	}
	
	protected MessagePanel getLoadFileMsg() {
		if (loadfileMsg == null) {
			loadfileMsg = new MessagePanel(
					 UIHelper.convertToMultiline(Resources
									.getString("label.csvTab.help")), true); //$NON-NLS-1$
		}
		return loadfileMsg;
	}
	protected JPanel getLoginContentPanel() {
		if (loginContentPanel == null) {
			loginContentPanel = new JPanel();
			loginContentPanel.setOpaque(false);
			GroupLayout gl_loginContentPanel = new GroupLayout(loginContentPanel);
			gl_loginContentPanel.setHorizontalGroup(
				gl_loginContentPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_loginContentPanel.createSequentialGroup()
						.addContainerGap()
						.addGroup(gl_loginContentPanel.createParallelGroup(Alignment.LEADING)
							.addComponent(getLoginPanel(), Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)
							.addComponent(getLoginMsg(), Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE))
						.addContainerGap())
			);
			gl_loginContentPanel.setVerticalGroup(
				gl_loginContentPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_loginContentPanel.createSequentialGroup()
						.addContainerGap()
						.addComponent(getLoginMsg(), GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(getLoginPanel(), GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE)
						.addContainerGap())
			);
			loginContentPanel.setLayout(gl_loginContentPanel);

		}
		return loginContentPanel;
	}
	
	/**
	 * Folder tab panel, driven by a RootFolderProcessor.
	 */
	protected RootFolderPanel getRootFolderPanel() {
		if (rootFolderPanel == null) {
			rootFolderPanel = new RootFolderPanel(new RootFolderProcessor());
		}
		return rootFolderPanel;
	}
	
	/**
	 * Same panel type as the folder tab, but driven by a LoadFileProcessor for the CSV tab, so the
	 * two tabs hold separate instances and state.
	 */
	protected RootFolderPanel getLoadFileRootFolderPanel() {
		if (loadFileRootFolderPanel == null) {
			loadFileRootFolderPanel = new RootFolderPanel(new LoadFileProcessor());
		}
		return loadFileRootFolderPanel;
	}

}
