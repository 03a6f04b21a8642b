/*
 * Shows a modal dialog where the user picks an existing output folder for a burst and may add a
 * prefix and suffix to output file names. Lazy getters build each widget once, and the constructor
 * loads the stored prefix and suffix before any of them exist. Key releases in the prefix and
 * suffix fields and clicks on the radio buttons refresh an italic example label. One BurstAction
 * serves both the OK button and Enter in the folder field, and it stays disabled until the folder
 * text names an existing path. When run, it saves the choices, publishes them on the EventBus and
 * disposes the dialog.
 */
package org.eldenia.image.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.bushe.swing.event.EventBus;
import org.eldenia.Resources;
import org.eldenia.components.UIHelper;
import org.eldenia.components.text.FilenameFilter;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.image.ImageConstants;

import pub.domain.GradientPanel;

/**
 * Simple selection dialog for the burst target directory.
 */
public class  BurstTargetDialog extends JDialog {

	private JPanel mainPanel;
	private JPanel formPanel;
	private JPanel buttonPanel;
	private JLabel targetLabel;
	private JTextField targetDirectory ;
	private JButton directoryChoiceButton;
	private JButton burstButton;
	private JButton cancelButton;

	/**
	 * Holds both modifier radio buttons, so selecting one clears the other.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();

	private BurstAction burstAction;
	/**
	 * Enter with no modifier keys, bound to the burst action in the folder field's own keymap.
	 */
	private static final KeyStroke ENTER_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
	private static Logger logger = Logger.getLogger(BurstTargetDialog.class.getName());
	private JTextField prefixText;
	private JTextField suffixText;
	private JRadioButton btnNotModifier;
	private JRadioButton btnPrefixModifier;
	/**
	 * Working copies of the prefix and suffix shown in the example label; they start from the
	 * stored values and then follow the text fields only through key releases.
	 */
	private String prefixValue = "";
	private String suffixValue = "";

	/**
	 * Prefix and suffix as read from preferences when the dialog was built.
	 */
	private String prefPrefixValue = null;
	private String prefSuffixValue = null;
	private JPanel modifierPanel;
	private JLabel exampleLabel;

	/**
	 * Constructor.
	 * @param owner
	 */
	public BurstTargetDialog(Window owner) {
		super(owner); 

		setModal( true );
		setSize(440, 266);
		setModal(true);
		setTitle(Resources.getString("title.burstOutput"));
		// Must run before getMainPanel, because the prefix and suffix fields take their first text
		// from prefixValue and suffixValue when they are created.
		configurePreferenceState();
		getContentPane().add( getMainPanel(), BorderLayout.CENTER );
	} 

	protected void configurePreferenceState() {
		// Both default to an empty string when nothing is stored under these keys.
		prefPrefixValue = Resources.getPreferencesNode().get("target-prefix", "");
		prefSuffixValue = Resources.getPreferencesNode().get("target-suffix", "");
		prefixValue = prefPrefixValue;
		suffixValue = prefSuffixValue;
	}

	protected JPanel getMainPanel() {
		if(mainPanel==null) {
			mainPanel = new GradientPanel();
			((GradientPanel)mainPanel).setDirection(1);
			mainPanel.setForeground(UIHelper.Medium_Grey);
			mainPanel.setBackground(UIHelper.Dark_Grey);
			mainPanel.setLayout(new BorderLayout(0, 0));
			mainPanel.add(getFormPanel());
			// The form fills the centre and the OK and Cancel buttons sit along the bottom.
			mainPanel.add(getButtonPanel(), BorderLayout.SOUTH);
		}
		return mainPanel;
	}

	protected JPanel getFormPanel() {
		if(formPanel==null) {
			formPanel = new JPanel();
			formPanel.setPreferredSize( new Dimension( 420, 55 ) );
			formPanel.setOpaque(false);
			GroupLayout gl_formPanel = new GroupLayout(formPanel);
			// Every row sits in one column indented 14 pixels; the last row holds the folder
			// label, the stretching folder field and the 46-pixel chooser button.
			gl_formPanel.setHorizontalGroup(
				gl_formPanel.createParallelGroup(Alignment.TRAILING)
					.addGroup(gl_formPanel.createSequentialGroup()
						.addGap(14)
						.addGroup(gl_formPanel.createParallelGroup(Alignment.TRAILING)
							.addComponent(getButtonModifierNormal(), Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
							.addComponent(getButtonModifierPrefix(), Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
							.addComponent(getModifierPanel(), Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
							.addComponent(getExampleLabel(), Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
							.addGroup(Alignment.LEADING, gl_formPanel.createSequentialGroup()
								.addComponent(getTargetLabel())
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(getTargetDirectory(), GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(getDirectoryChoiceButton(), GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE))).addContainerGap())
			);
			// Top to bottom: the no-modifier button, the modifier button, the 45-pixel
			// prefix/suffix panel, the 25-pixel example label, then the folder row aligned on the
			// baseline of its label and field.
			gl_formPanel.setVerticalGroup(
				gl_formPanel.createParallelGroup(Alignment.TRAILING)
					.addGroup(Alignment.LEADING, gl_formPanel.createSequentialGroup()
						.addContainerGap()
						.addComponent(getButtonModifierNormal())
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(getButtonModifierPrefix())
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(getModifierPanel(), GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(getExampleLabel(), GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_formPanel.createParallelGroup(Alignment.TRAILING)
							.addGroup(gl_formPanel.createParallelGroup(Alignment.BASELINE)
								.addComponent(getTargetLabel())
								.addComponent(getTargetDirectory(), GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
							.addComponent(getDirectoryChoiceButton())).addContainerGap(49, Short.MAX_VALUE))
			);
			formPanel.setLayout(gl_formPanel);
		}
		return formPanel;
	}

	protected JPanel getModifierPanel() {
		if(modifierPanel==null) {
			modifierPanel = new JPanel();
			// Starts disabled along with its labels; getButtonModifierPrefix then applies the
			// stored state through enablePanel.
			modifierPanel.setEnabled(false);
			modifierPanel.setOpaque(false);
			modifierPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			JLabel labelPrefix = new JLabel(Resources.getString("label.prefix"));
			labelPrefix.setEnabled(false);
			JLabel labelSuffix = new JLabel(Resources.getString("label.suffix"));
			labelSuffix.setEnabled(false);
			// The nested getModifierPanel() calls return the panel just assigned, because the
			// field is no longer null.
			GroupLayout gl_modifierPanel = new GroupLayout(getModifierPanel());
			gl_modifierPanel.setHorizontalGroup(
				gl_modifierPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_modifierPanel.createSequentialGroup()
						.addContainerGap()
						.addComponent(labelPrefix)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(getPrefixText(), GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
						.addGap(18)
						.addComponent(labelSuffix)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(getSuffixText(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(166, Short.MAX_VALUE))
			);
			gl_modifierPanel.setVerticalGroup(
				gl_modifierPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_modifierPanel.createSequentialGroup()
						.addContainerGap()
						.addGroup(gl_modifierPanel.createParallelGroup(Alignment.BASELINE)
							.addComponent(labelPrefix)
							.addComponent(getPrefixText(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(labelSuffix)
							.addComponent(getSuffixText(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addContainerGap(34, Short.MAX_VALUE))
			);
			getModifierPanel().setLayout(gl_modifierPanel);
		}
		return modifierPanel;
	}

	protected JTextField getPrefixText() {
		if(prefixText==null) {
			// Taken from prefixValue, so the stored prefix shows even while the field is disabled.
			prefixText = new JTextField(prefixValue);
			// Copies the text on every key release so the example label tracks typing.
			prefixText.addKeyListener( new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					prefixValue = getPrefixText().getText();
					updateExampleText();
				}
			});
			AbstractDocument doc = (AbstractDocument)prefixText.getDocument();
			// Edits to this field pass through a FilenameFilter set on its document.
			doc.setDocumentFilter( new FilenameFilter());
			prefixText.setEnabled(false);
			prefixText.setColumns(8);
		}
		return prefixText;
	}

	protected JTextField getSuffixText() {
		if(suffixText==null) {
			// Built like the prefix field, starting from suffixValue and using the same kind of
			// listener and filter.
			suffixText = new JTextField(suffixValue);
			suffixText.addKeyListener( new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					suffixValue = getSuffixText().getText();
					updateExampleText();
				}
			});

			AbstractDocument doc = (AbstractDocument)suffixText.getDocument();
			doc.setDocumentFilter( new FilenameFilter());
			suffixText.setEnabled(false);
			suffixText.setColumns(8);
		}
		return suffixText;
	}

	/**
	 * Rebuilds the whole label text from the current radio state and the working values.
	 */
	private void updateExampleText() {
		getExampleLabel().setText(getExampleTextValue());
	}

	protected JRadioButton getButtonModifierPrefix() {
		if(btnPrefixModifier==null) {
			btnPrefixModifier = new JRadioButton( Resources.getString("label.prefixModify"));
			
			btnPrefixModifier.setActionCommand("applyModifier");
			// A missing preference leaves the modifier off; enablePanel runs here so the panel's
			// enabled state matches the restored selection before any click.
			boolean selected = Resources.getPreferencesNode().getBoolean("target-state", false);
			enablePanel(selected);
			btnPrefixModifier.setSelected(selected );
			btnPrefixModifier.addActionListener( new RadioButtonActionListener() );
			btnPrefixModifier.setOpaque(false);
			buttonGroup.add( btnPrefixModifier );
		}
		return btnPrefixModifier;
	}

	protected JRadioButton getButtonModifierNormal() {
		if(btnNotModifier==null) {
			btnNotModifier = new JRadioButton( Resources.getString("label.prefixNoModify"));
			btnNotModifier.setActionCommand("noModifier");
			// Reads the same key and takes the opposite state, so exactly one of the two buttons
			// starts selected.
			boolean selected = Resources.getPreferencesNode().getBoolean("target-state", false);
			btnNotModifier.setSelected(!selected);
			btnNotModifier.addActionListener( new RadioButtonActionListener() );
			btnNotModifier.setOpaque(false);
			buttonGroup.add( btnNotModifier );
		}
		return btnNotModifier;
	}

	protected class RadioButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Only the modifier button carries the command applyModifier; any other command turns
			// the panel off.
			boolean enabled = e.getActionCommand().equals("applyModifier");
			enablePanel(enabled);
			updateExampleText();
		}	
	}

	protected void enablePanel(boolean enabled) {
		getModifierPanel().setEnabled(enabled);
		// Covers the panel's direct children, which are the two labels and the two text fields.
		for(Component c : getModifierPanel().getComponents()) {
			c.setEnabled(enabled);
		}
	}

	protected JPanel getButtonPanel() {
		if(buttonPanel==null) {
			buttonPanel = new JPanel();
			// A new JPanel uses FlowLayout by default, so the cast holds; right alignment puts OK
			// and then Cancel at the right edge.
			FlowLayout flowLayout = (FlowLayout) buttonPanel.getLayout();
			flowLayout.setAlignment(FlowLayout.RIGHT);
			buttonPanel.setOpaque(false);
			buttonPanel.setPreferredSize( new Dimension( 100, 40 ) );
			buttonPanel.add(getBurstButton());
			buttonPanel.add(getCancelButton());
		}
		return buttonPanel;
	}

	protected JLabel getTargetLabel() {
		if(targetLabel==null) {
			targetLabel = new JLabel(Resources.getString("label.targetFolder"));
			targetLabel.setLabelFor(getTargetDirectory());
		}
		return targetLabel;
	}

	protected JTextField getTargetDirectory()  {
		if(targetDirectory==null) {
			targetDirectory = new JTextField();
			targetDirectory.setName(ImageConstants.BURSTTARGET_DIRECTORY);
			targetDirectory.setMinimumSize(new Dimension(250, 22));
			targetDirectory.getDocument().addDocumentListener( new DocumentListener() {

				@Override
				public void insertUpdate(DocumentEvent e) {
					validateDocument(e);
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					validateDocument(e);
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					validateDocument(e);
				}

				private void validateDocument( DocumentEvent e) {
					// An empty field gives length 0, so valid stays false; a path typed one
					// character at a time is checked after each edit and enables the action only
					// while the text names an existing file or folder.
					int len = e.getDocument().getLength();
					boolean valid = false;
					if(len>0) {
						try {
							File f = new File( e.getDocument().getText( 0, len) );
							valid = f.exists();
						} catch (BadLocationException e1) {
							// On a bad text range the trace is printed and valid stays false,
							// which disables the action.
							e1.printStackTrace();
						}
					}
					// Goes through the button's action, the same BurstAction bound to Enter, so
					// both routes are enabled or disabled together.
					getBurstButton().getAction().setEnabled(valid);
				}
			} );
			// Enter in this field runs the same action instance as the Burst button. The binding goes
			// into a keymap of this field's own, below the keymap all text fields share, so Enter
			// in any other field is left alone.
			targetDirectory.setKeymap(JTextComponent.addKeymap(null, targetDirectory.getKeymap()));
			targetDirectory.getKeymap().addActionForKeyStroke(ENTER_KEYSTROKE, getBurstAction() );
			targetDirectory.setPreferredSize(new Dimension(250, 22));
			// Restores the last folder used; setText fires the listener above, so the action is
			// enabled at once if that path still exists, and stays disabled when nothing was
			// stored.
			String targetFolder = Resources.getPreferencesNode().get("target-burstFolder", null );
			targetDirectory.setText(targetFolder);
			targetDirectory.setColumns(10);


		}
		return targetDirectory;
	}

	protected JButton getDirectoryChoiceButton() {
		if(directoryChoiceButton==null) {
			// The text is empty; the button shows the action's icon and tooltip instead.
			directoryChoiceButton = new JButton("");

			directoryChoiceButton.setMinimumSize( new Dimension( 25, 25 ) );
			directoryChoiceButton.setMaximumSize( new Dimension( 25, 25 ) );
			directoryChoiceButton.setPreferredSize( new Dimension( 25, 25 ) );
			directoryChoiceButton.setAction( new ChooseDirectoryAction() );
		}
		return directoryChoiceButton;
	}

	protected BurstAction getBurstAction() {
		if(burstAction==null) {
			burstAction = new BurstAction();
		}
		return burstAction;
	}

	protected JButton getBurstButton() {
		if(burstButton==null) {
			burstButton = new JButton();
			burstButton.setMaximumSize( new Dimension( 75, 25 ) );
			burstButton.setMinimumSize( new Dimension( 75, 25 ) );
			burstButton.setName(ImageConstants.BURSTTARGET_BURST);
			burstButton.setPreferredSize( new Dimension( 75, 25 ) );
			burstButton.setAction(getBurstAction());
		}
		return burstButton;
	}

	protected JButton getCancelButton() {
		if(cancelButton==null) {
			cancelButton = new JButton();
			cancelButton.setMinimumSize( new Dimension( 75, 25 ) );
			cancelButton.setMaximumSize( new Dimension( 75, 25 ) );
			cancelButton.setPreferredSize( new Dimension( 75, 25 ) );
			cancelButton.setAction(new CancelAction() );
		}
		return cancelButton;
	}

	/**
	 * Lets the inner actions use the dialog as the chooser's parent and as the window to dispose.
	 */
	protected JDialog getDialog() {
		return this;
	}

	private class ChooseDirectoryAction extends AbstractAction {

		public ChooseDirectoryAction(){
			putValue( Action.NAME, "" );
			putValue(Action.SHORT_DESCRIPTION, Resources.getString("button.targetFolder.tooltip") );
			putValue( Action.SMALL_ICON, Resources.getIcon("icon.open") );
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			final JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileFilter( new FileFilter() {

				@Override
				public boolean accept(File f) {
					// Only readable folders are listed, and DIRECTORIES_ONLY below also limits
					// selection to folders.
					return f.isDirectory() && f.canRead();
				}

				@Override
				public String getDescription()  {
					return Resources.getString("filter.folder");
				}

			});
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			// Blocks until the chooser closes.
			int result = fileChooser.showOpenDialog( getDialog() );
			switch( result  ) {
			case JFileChooser.APPROVE_OPTION: {
				// Setting the text reruns the existence check through the folder field's document
				// listener.
				getTargetDirectory().setText(fileChooser.getSelectedFile().getAbsolutePath());
				break;
			}

			// Cancel and every other outcome keep the current folder text.
			case JFileChooser.CANCEL_OPTION: {
				break;
			}

			default:
				break;
			}
		}

	}

	private class BurstAction extends AbstractAction {

		public BurstAction() {
			putValue( Action.NAME, Resources.getString("button.ok"));
			// Starts disabled; only the folder field's document listener enables it.
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Map<String,String> burstOptions = new HashMap<String,String>();
			String target = getTargetDirectory().getText();

			boolean selected = getButtonModifierPrefix().isSelected();

			// Without the modifier, the event carries an empty prefix and suffix, whatever the
			// fields hold.
			String prefix = selected ? getPrefixText().getText() : "";
			String suffix = selected ? getSuffixText().getText() : "";

			// The map keys match the preference keys; for example, a modifier run with prefix a_
			// and suffix _b sends the folder text, a_ and _b.
			burstOptions.put("target-burstFolder", target );
			burstOptions.put("target-prefix", prefix );
			burstOptions.put("target-suffix", suffix );


			Preferences prefs = Resources.getPreferencesNode();
			// Stored prefix and suffix change only when the modifier is on, so turning it off
			// keeps the earlier values for the next dialog.
			if(selected ) {
				prefs.put( "target-prefix", prefix );
				prefs.put( "target-suffix", suffix );
			}
			
			prefs.putBoolean("target-state", selected);

			prefs.put("target-burstFolder", target);
			try {
				// A flush failure is only logged, and the burst still goes ahead.
				prefs.flush();
			} catch (BackingStoreException e1) {
				logger.log( Level.SEVERE,  "Issuing flushing preference", e1);
			}

			// Listeners receive the options map, and the dialog is disposed right after.
			EventBus.publish( new ApplicationEvent(ApplicationEvent.EventType.BURST_DIRECTORY_CHOICE, burstOptions ));
			getDialog().dispose();
		}
	}

	private class CancelAction extends AbstractAction {

		public CancelAction() {
			putValue( Action.NAME, Resources.getString("button.cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Closes without saving preferences or publishing an event.
			getDialog().dispose();
		}

	}

	private JLabel getExampleLabel() {
		if(exampleLabel==null) {
			exampleLabel = new JLabel( getExampleTextValue() );
			// Adds italic to whatever style the default font already has.
			exampleLabel.setFont(exampleLabel.getFont().deriveFont(exampleLabel.getFont().getStyle() | Font.ITALIC) );
		}
		return exampleLabel;
	}

	private String getExampleTextValue() {
		boolean selected = getButtonModifierPrefix().isSelected();
		// MessageFormat fills {0} with the prefix and {1} with the suffix; with the modifier on
		// and working values img_ and _1, those two strings go in, and otherwise two empty strings
		// do.
		return MessageFormat.format( Resources.getString("label.fileExample"), selected ? prefixValue : "", selected ? suffixValue : "");
	}
}
