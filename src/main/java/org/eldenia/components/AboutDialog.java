package org.eldenia.components;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingWorker;
import javax.swing.text.BadLocationException;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.eldenia.components.model.AboutDialogBean;

import pub.domain.GradientPanel;

/**
 * Modal about dialog showing the bean's icon, application info, link and the license text. The
 * license text and build info are read once in the background and cached in static fields that
 * all instances share.
 */
public class AboutDialog extends JDialog {
	private JPanel mainPanel;
	private JPanel buttonPanel;
	private JButton btnOk;
	private JLabel labelIcon;
	private JPanel panel;
	private JScrollPane scrollPane;
	private JTextPane licenseText;
	private JLabel labelAppInfo;
	private GradientPanel contentPanel;
	private LinkLabel labelLink;
	private static Logger logger = Logger.getLogger(AboutDialog.class.getName());
	/**
	 * Shared cache of the license text. It stays null until the first loader's event arrives on
	 * the subscriber; after that, new dialogs show it without rereading resources.
	 */
	private static String LICENSE_INFO = null;
	/**
	 * Shared cache of the version shown in the info label, set together with LICENSE_INFO.
	 */
	private static String BUILD_INFO = null;

	/**
	 * Contains the settings of the dialog.
	 */
	private AboutDialogBean modelBean;

	public enum EventType {
		LICENSE_INFO_PROCESSED
	}

	/**
	 * Non-static inner class, so every event carries a reference to the dialog that created it.
	 * The getters cast to whatever type the caller assigns; a wrong type fails there with
	 * ClassCastException.
	 */
	public class AboutEvent {
		private EventType type;
		private Object data;
		private Object source;

		public AboutEvent(EventType type) {
			this.type = type;
		}

		public AboutEvent(EventType type, Object data) {
			this(type);
			this.data = data;
		}

		public AboutEvent(EventType type, Object data, Object source) {
			this(type, data);
			setSource(source);
		}

		public void setSource(Object source) {
			this.source = source;
		}

		public EventType getType() {
			return type;
		}

		@SuppressWarnings("unchecked")
		public <X> X getSource() {
			return (X) source;
		}

		@SuppressWarnings("unchecked")
		public <X> X getData() {
			return (X) data;
		}
	}

	/**
	 * The constructor of the AboutDialog
	 * @param bean
	 */
	public AboutDialog(AboutDialogBean bean) {
		// Subscribes onActionEvent before initialize starts the loader, so the result event is
		// received. Every processed dialog receives every AboutEvent, including ones published by
		// other dialogs' loaders.
		AnnotationProcessor.process(this);
		// Must come before initialize, because the component getters read the icon, info pattern
		// and link from the bean.
		setModelBean(bean);
		setTitle(bean.getTitle());
		initialize();
	}

	/**
	 * Assigns the model bean that the AboutDialog will use to display information.
	 * @param modelBean
	 */
	public void setModelBean(AboutDialogBean modelBean) {
		this.modelBean = modelBean;
	}

	/**
	 * Gets the model bean that is used by the dialog to display information.
	 * @return
	 */
	public AboutDialogBean getModelBean() {
		return modelBean;
	}

	/**
	 * Initial setup of the form.
	 */
	private void initialize() {
		setResizable(false);
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setModal(true);

		setSize(640, 400);
		// A single column, so the content panel fills the whole pane.
		getContentPane().setLayout(new GridLayout(0, 1, 0, 0));
		getContentPane().add(getContentPanel());
		// Runs last because it writes into the license pane, which is built above.
		getVersionAndLicenseInformation();
	}

    /**
     * Handles an about event.
     * @param event Indicates an action caused an about event.
     */
    @EventSubscriber(eventClass=AboutEvent.class)
    public void onActionEvent(AboutEvent event) {
    	// The data is the list built in done(): index 0 is the license text and index 1 the build
    	// info. A null list or an empty list throws here. A missing or empty second entry shows
    	// the "unknown" message instead.
    	if (event.getType() == EventType.LICENSE_INFO_PROCESSED) {
    		List<String> info = event.getData();
    		LICENSE_INFO = info.get(0);
    		setLicenseInfo();
    		String version;
    		if (info.size() > 1 && !info.get(1).isEmpty())
    			version = info.get(1);
    		else
    			version = ComponentResources.getString("message.unknown");
    		BUILD_INFO = version;
    		getLabelAppInfo().setText(getBuildVersion(version));
    	}
    }

    /**
     * Sets the license information in the JTextPane.
     */
    private void setLicenseInfo() {
    	// reset any previous information;
    	// must do this since java will keep appending to it
   		try {
			getLicenseText().setText("");
			// Inserting at offset 0 into the just-emptied document gives the whole text with
			// default attributes.
			getLicenseText().getStyledDocument().insertString(0, LICENSE_INFO, null);
			// Moves the caret to the start so the scroll pane shows the top of the license rather
			// than the end.
			getLicenseText().setCaretPosition(0);
		} catch (BadLocationException e) {
			logger.log(Level.SEVERE,"Issue specifying the license text in the document.",e);
		}
    }

	/**
	 * Gets the JPanel that contains the application information.
	 * @return
	 */
	protected JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setOpaque(false);
			GroupLayout gl_mainPanel = new GroupLayout(mainPanel);
			gl_mainPanel.setHorizontalGroup(
				gl_mainPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_mainPanel.createSequentialGroup()
						.addContainerGap()
						.addGroup(gl_mainPanel.createParallelGroup(Alignment.LEADING)
							.addComponent(getScrollPane(), GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
							.addGroup(gl_mainPanel.createSequentialGroup()
								.addComponent(getLabelIcon())
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(getPanel(), GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)))
						.addContainerGap())
			);
			gl_mainPanel.setVerticalGroup(
				gl_mainPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_mainPanel.createSequentialGroup()
						.addContainerGap()
						.addGroup(gl_mainPanel.createParallelGroup(Alignment.LEADING)
							.addComponent(getLabelIcon())
							.addComponent(getPanel(), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(getScrollPane(), GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
						.addContainerGap())
			);
			mainPanel.setLayout(gl_mainPanel);
		}
		return mainPanel;
	}

	/**
	 * The button panel where the okay button exist.
	 * @return
	 */
	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setPreferredSize(new Dimension(100, 40));
			buttonPanel.setOpaque(false);
			FlowLayout flowLayout = (FlowLayout) buttonPanel.getLayout();
			flowLayout.setAlignment(FlowLayout.RIGHT);
			buttonPanel.add(getBtnOk());
		}
		return buttonPanel;
	}

	/**
	 * The okay button that closes the dialog.
	 * @return
	 */
	protected JButton getBtnOk() {
		if (btnOk == null) {
			// setAction replaces this text with the action's NAME, which CloseDialogAction sets
			// from the same resource key.
			btnOk = new JButton(ComponentResources.getString("button.ok"));
			btnOk.setPreferredSize(new Dimension(75, 23));
			btnOk.setName("btn-ok");
			btnOk.setAction( new CloseDialogAction() );
		}
		return btnOk;
	}

	/**
	 * The JLabel that contains the application icon.
	 * @return
	 */
	protected JLabel getLabelIcon() {
		if (labelIcon == null) {
			labelIcon = new JLabel("");
			labelIcon.setMinimumSize(new Dimension(96, 96));
			// A null icon from the bean leaves a blank 96x96 area.
			labelIcon.setIcon(getModelBean().getApplicationIcon());
			labelIcon.setPreferredSize(new Dimension(96, 96));
		}
		return labelIcon;
	}

	/**
	 * The JPanel that contains the application information about the current build.
	 * @return
	 */
	protected JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setOpaque(false);
			GroupLayout gl_panel = new GroupLayout(panel);
			gl_panel.setHorizontalGroup(
				gl_panel.createParallelGroup(Alignment.LEADING)
					.addComponent(getLabelLink(), GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
					.addComponent(getLabelAppInfo(), GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
			);
			gl_panel.setVerticalGroup(
				gl_panel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panel.createSequentialGroup()
						.addComponent(getLabelAppInfo(), GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(getLabelLink())
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			);
			panel.setLayout(gl_panel);
		}
		return panel;
	}

	/**
	 * The JScrollPane that contains the scrollable JTextPane for displaying the license information.
	 * @return
	 */
	protected JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getLicenseText());
		}
		return scrollPane;
	}

	/**
	 * The JTextPane that contains the multi-line license text.
	 * @return
	 */
	protected JTextPane getLicenseText() {
		if (licenseText == null) {
			licenseText = new JTextPane();
			// A monospaced font keeps column-aligned license text aligned.
			licenseText.setFont(new Font("Courier New", Font.PLAIN, 11));
			licenseText.setName("text-license");
			licenseText.setEditable(false);
		}
		return licenseText;
	}

	/**
	 * The JLabel that contains the version of application.
	 * @return
	 */
	protected JLabel getLabelAppInfo() {
		if (labelAppInfo == null) {
			labelAppInfo = new JLabel();
			// Placeholder text until the loaded or cached build info replaces it.
			labelAppInfo.setText(getBuildVersion(ComponentResources.getString("message.unknown")));
		}
		return labelAppInfo;
	}

	/**
	 * Gets the text that displays the name of the application and it's version.
	 * @param version
	 * @return
	 */
	private String getBuildVersion(String version) {
		// The bean's info string is a MessageFormat pattern with {0} for the version. For example,
		// "App {0}" with "1.2" gives "App 1.2". Single quotes in the pattern act as quote
		// characters.
		return UIHelper.convertToMultiline(MessageFormat.format(getModelBean().getApplicationInfo(), version));
	}

	/**
	 * Kicks off an asynchronous process to get the license and version information.
	 */
	protected void getVersionAndLicenseInformation() {
		// LICENSE_INFO stays null until a load's event is handled, so a dialog opened before then
		// starts its own loader.
		if (LICENSE_INFO == null) {
			// indicate that we are busy
			getLicenseText().setText(ComponentResources.getString("message.readingLicense"));

			// start the SwingWorker
			(new LicenseAndVersionLoader()).execute();
		}
		else {
			setLicenseInfo();
			getLabelAppInfo().setText(getBuildVersion(BUILD_INFO));
		}
	}

	/**
	 * Gets the content panel of the dialog.
	 * @return
	 */
	protected JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new GradientPanel();
			contentPanel.setBackground(UIHelper.Dark_Grey);
			contentPanel.setForeground(UIHelper.Medium_Grey);
			contentPanel.setDirection(1);
			GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
			gl_contentPanel.setHorizontalGroup(
				gl_contentPanel.createParallelGroup(Alignment.TRAILING)
					.addComponent(getButtonPanel(), GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
					.addComponent(getMainPanel(), GroupLayout.DEFAULT_SIZE, 624, Short.MAX_VALUE)
			);
			gl_contentPanel.setVerticalGroup(
				gl_contentPanel.createParallelGroup(Alignment.TRAILING)
					.addGroup(gl_contentPanel.createSequentialGroup()
						.addComponent(getMainPanel(), GroupLayout.DEFAULT_SIZE, 353, Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(getButtonPanel(), GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE))
			);
			contentPanel.setLayout(gl_contentPanel);
		}
		return contentPanel;
	}

	/**
	 * Gets the JLabel that contains the link to the web site of the application.
	 * @return
	 */
	protected LinkLabel getLabelLink() {
		if (labelLink == null) {
			labelLink = new LinkLabel();
			labelLink.setName("aboutDialog-softwareLink");
			labelLink.setText(getModelBean().getApplicationLink());
		}
		return labelLink;
	}

	/**
	 * The CloseDialogAction closes the about dialog box.
	 */
	private class CloseDialogAction extends AbstractAction {
		public CloseDialogAction() {
			putValue(Action.NAME, ComponentResources.getString("button.ok"));
		}
		public void actionPerformed(ActionEvent e) {
			AboutDialog.this.dispose();
		}
	}

	/**
	 * Responsible for reading license and version information using a SwingWorker.
	 */
	public class LicenseAndVersionLoader extends SwingWorker<Void,String> {
		private StringBuilder buf = new StringBuilder(4096);
		private StringBuilder build = new StringBuilder(512);

		/* (non-Javadoc)
		 * @see javax.swing.SwingWorker#doInBackground()
		 */
		@Override
		protected Void doInBackground() throws Exception {
			// read version file
			readFile(buf,"/VERSION.txt");

			// read notice
			readFile(buf,"/NOTICE.txt");

			// Kept in a separate buffer because it becomes the second list entry, which is shown
			// as the version.
			readFile(build, "/buildInfo.txt");

			return null;
		}

		/**
		 * Appends lines joined by '\n' and also separates this resource from text already in the
		 * buffer; no trailing newline is added. A missing resource yields a null stream and a
		 * NullPointerException, which this catch does not handle. done() still runs and publishes
		 * whatever was read so far. Decoding uses the platform default charset.
		 */
		private void readFile(StringBuilder buf,String resource) {
			// append the resource line by line to the buffer
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(resource)));
				String str;
				while ((str = in.readLine()) != null) {
					if (buf.length() > 0) {
						buf.append('\n');
					}
					buf.append(str);
				}
				in.close();
			}
			catch (IOException e) {
				logger.log(Level.SEVERE,"Unexpected error reading " + resource,e);
			}
		}

		/* (non-Javadoc)
		 * @see javax.swing.SwingWorker#done()
		 */
		@Override
		protected void done() {
			// The order of the entries is the contract with onActionEvent: license first, then
			// build info.
			List<String> info = new ArrayList<String>();
			info.add(buf.toString());
			info.add(build.toString());

			EventBus.publish(new AboutEvent(EventType.LICENSE_INFO_PROCESSED, info));
		}
	}
}
