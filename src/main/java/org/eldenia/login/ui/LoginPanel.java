/*
 * Presents a Swing login form whose server, username, password and version fields are bound
 * through a JGoodies PresentationModel to one LoginSession, so typing writes straight into that
 * session. Each component is created lazily by its getter, and the constructor calls every getter
 * once to place it. Each edit of the server field reruns validateComponent, which publishes a
 * ValidationEvent on the EventBus. When buildFolderTargets is called it marks the session active,
 * optionally stores it as the default, and starts loading countries with it.
 */
package org.eldenia.login.ui;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.bushe.swing.event.EventBus;
import org.eldenia.Resources;
import org.eldenia.config.FolderTargetsBuilder;
import org.eldenia.events.ValidationEvent;
import org.eldenia.login.LoginSession;
import org.eldenia.stamp.services.CountryLoadingThread;
import org.eldenia.stamp.services.CountryService;
import org.eldenia.stamp.services.ServiceManager;

public class LoginPanel extends JPanel implements FolderTargetsBuilder {
	private JLabel serverLabel;
	private JTextField serverText;
	private JLabel usernameLabel;
	private JLabel passwordLabel;
	private JTextField usernameText;
	private JPasswordField passwordText;
	private JCheckBox saveCheckbox;
	private LoginSession session;
	private PresentationModel<LoginSession> presentationModel;
	private JComboBox<String> comboBox;
	private JLabel versionLabel;

	public LoginPanel(LoginSession sess) {
		// A null argument gets an empty session, so getSession never returns null and the bindings
		// always have a bean.
		this.session = sess != null ? sess : new LoginSession();
		this.presentationModel = new PresentationModel<LoginSession>(session);
		setMinimumSize(new Dimension(200, 100));
		setOpaque(false);
		setPreferredSize(new Dimension(360, 148));
		// There are five columns: gap, label, gap, growing field, gap. Rows alternate gap and
		// content, so the five content rows are 2, 4, 6, 8 and 10, matching the "column, row"
		// constraints below; for example "4, 2" puts the server field in the growing column of the
		// first content row.
		setLayout(new FormLayout(
				new ColumnSpec[] {
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						ColumnSpec.decode("default:grow"),
						FormFactory.RELATED_GAP_COLSPEC,},
				new RowSpec[] {
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,}));
		
		add(getServerLabel(), "2, 2, right, default");
		add(getServerText(), "4, 2, fill, default");
		add(getUsernameLabel(), "2, 4, right, default");
		add(getUsernameText(), "4, 4, left, default");
		add(getPasswordLabel(), "2, 6, right, default");
		add(getPasswordText(), "4, 6, left, default");
		add(getVersionLabel(), "2, 8, right, default");
		add(getComboBox(), "4, 8, left, default");
		add(getSaveCheckbox(), "4, 10");
	}

	
	public LoginSession getSession() {
		return session;
	}


	protected JLabel getServerLabel() {
		if (serverLabel == null) {
			serverLabel = new JLabel(Resources.getString("LoginPanel.label.server"));
		}
		return serverLabel;
	}
	
	protected JTextField getServerText() {
		if (serverText == null) {
			ValueModel serverAdapter = presentationModel.getModel("serverConnection");
			serverText = new JTextField();
			serverText.setName("login-serverText");
			// The listener sits on the field's document, so every insert, removal or attribute
			// change revalidates; the server field is the only one watched this way.
			serverText.getDocument().addDocumentListener(new LoginDocumentListener());
			Bindings.bind(serverText, serverAdapter);			
			serverText.setColumns(10);
		}
		return serverText;
	}
	
	protected JLabel getUsernameLabel() {
		if (usernameLabel == null) {
			usernameLabel = new JLabel(Resources.getString("LoginPanel.label.username"));
		}
		return usernameLabel;
	}
	
	protected JLabel getPasswordLabel() {
		if (passwordLabel == null) {
			passwordLabel = new JLabel(Resources.getString("LoginPanel.label.password"));
		}
		return passwordLabel;
	}
	
	protected JTextField getUsernameText() {
		if (usernameText == null) {
			ValueModel usernameAdapter = presentationModel.getModel("username");
			usernameText = BasicComponentFactory.createTextField(usernameAdapter);
			usernameText.setColumns(11);
			usernameText.setName("login-usernameText");
		}
		return usernameText;
	}
	
	protected JPasswordField getPasswordText() {
		if (passwordText == null) {
			ValueModel passwordAdapter = presentationModel.getModel("password");
			passwordText = BasicComponentFactory.createPasswordField(passwordAdapter);
			passwordText.setColumns(11);
			passwordText.setName("login-passwordText");
		}
		return passwordText;
	}
	
	protected JCheckBox getSaveCheckbox() {
		if (saveCheckbox == null) {
			saveCheckbox = new JCheckBox(Resources.getString("LoginPanel.label.saveConnection"));
			saveCheckbox.setOpaque(false);
		}
		return saveCheckbox;
	}
	
	/**
	 * Read by buildFolderTargets to decide whether the session is persisted.
	 */
	public boolean isSaveSession() {
		return getSaveCheckbox().isSelected();
	}
		
	public void validateComponent() {
		// Only the server field decides validity: any non-empty text, even spaces, is Valid.
		// Username and password are not checked.
		ValidationEvent.ValidationStatus status = (getServerText().getText() != null && !getServerText().getText().isEmpty()) ? 
			ValidationEvent.ValidationStatus.Valid :
			ValidationEvent.ValidationStatus.Invalid;
		
		// Publish the validation result
		EventBus.publish(new ValidationEvent(status, this));
	}


	@Override
	public void buildFolderTargets() {
		// This is the same object the fields are bound to, so it carries whatever was last typed.
		LoginSession session = getSession();
		session.setActive(true);
		if (isSaveSession()) {
			// setDefault stores username, version and server but clears any stored password.
			LoginSession.setDefault(session);
		}
		
		// The session is handed to the country service before the loading thread is created with
		// that service and executed.
		CountryService service = ServiceManager.getInstance().getCountryService();
		service.setSession(session);
		(new CountryLoadingThread(service)).execute();
	}
	
	public class LoginDocumentListener implements DocumentListener {

		@Override
		public void changedUpdate(DocumentEvent event) {
			validateComponent();
		}

		@Override
		public void insertUpdate(DocumentEvent event) {
			validateComponent();
		}

		@Override
		public void removeUpdate(DocumentEvent event) {
			validateComponent();			
		}		
	}

	private JComboBox<String> getComboBox() {
		if (comboBox == null) {
			ValueModel versionAdapter = presentationModel.getModel("version");
			// Only two versions can be picked, "1.0" and LATEST_VERSION. The selection holder is
			// the version adapter, so a pick calls LoginSession.setVersion, and picking "1.0"
			// makes isFormAuthentication false.
			SelectionInList<String> selection = new SelectionInList<String>(new String[] {"1.0", LoginSession.LATEST_VERSION }, versionAdapter);
			comboBox = BasicComponentFactory.createComboBox(selection);
			comboBox.setName("login-version");
			Bindings.bind(comboBox, selection);
		}
		return comboBox;
	}
	private JLabel getVersionLabel() {
		if (versionLabel == null) {
			versionLabel = new JLabel("Version:");
		}
		return versionLabel;
	}
}
