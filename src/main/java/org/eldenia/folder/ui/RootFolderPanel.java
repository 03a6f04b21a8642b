package org.eldenia.folder.ui;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.eldenia.Resources;
import org.eldenia.config.FolderTargetsBuilder;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.ValidationEvent;
import org.eldenia.folder.IFileProcessor;

/**
 * 
 * A custom panel that is used to select the folder where the images will be searched for.
 *
 */
public class RootFolderPanel extends JPanel implements FolderTargetsBuilder {
	private JLabel folderLabel;
	private JTextField folderText;
	private JButton btnChooseFolder;
	private JTextArea textArea;

	private JLabel previewLabel;
	
	private JScrollPane scrollPane;
	
	private IFileProcessor processor;
	private JProgressBar progressBar;

	private String originalFolder = null;
	
	/**
	 * Creates the panel for the given file processor.
	 */
	public RootFolderPanel (IFileProcessor processor) {
		// Registers onApplicationEvent with the EventBus so this panel receives preview and reset
		// events.
		AnnotationProcessor.process(this);
		
		// The processor must be set before initialize, because the lazy getters read its label,
		// prefix, default and file chooser.
		setFolderProcessor (processor);
		initialize ();
	}

	/**
	 * Set the File processor.
	 */
	private void setFolderProcessor (IFileProcessor processor) {
		this.processor = processor;
	}
	
	/**
	 * Return the File processor.
	 * @return IFileProcessor
	 */
	public IFileProcessor getFolderProcessor () {
		return this.processor;
	}
	
	/**
	 * Initializes the panel.
	 */
	private void initialize () {
		setOpaque(false);
		// Odd columns and rows are gaps. Columns: 2 label, 4 growing field, 6 button. Rows: 2
		// folder, 4 growing preview, 6 progress bar.
		setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,},
			new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,}));
		add(getFolderLabel (), "2, 2, right, default");
		add(getFolderText (), "4, 2, fill, default");
		add(getBtnChooseFolder (), "6, 2");
		add(getPreviewLabel(), "2, 4, right, top");
		// "4, 4, 3, 1" spans columns 4 to 6 in one row, so the preview runs under both the field
		// and the button.
		add(getScrollPane (), "4, 4, 3, 1, fill, fill");
		add(getProgressBar (), "4, 6, left, default");
	}
	
	/**
	 * Actions for the panel that will be performed depending on the ApplicationEvent type.
	 * This method listens for the following events:
	 * 
	 * + PREVIEW_PROCESSED
	 * + RESET_SESSION
	 * 
	 * @param event
	 */
	@EventSubscriber(eventClass=ApplicationEvent.class)
	public void onApplicationEvent (ApplicationEvent event) {

		// Did the preview information get processed?
		if (event.getType() == ApplicationEvent.EventType.PREVIEW_PROCESSED) {

			// Check that the source of the event is the appropriate panel.
			Class<IFileProcessor> cls = event.getSource();
			// The event source is a processor class, and the class must match exactly, so panels
			// sharing the bus only show their own processor's preview.
			if (getFolderProcessor().getClass ().equals (cls)) {

				// Get the filenames to be displayed in the text area.
				Collection<String> filenames = event.getData();
				
				getTextArea().setText("");
				// A newline goes between names but not after the last one. An empty collection
				// leaves the area blank.
				for (Iterator<String> iter = filenames.iterator(); iter.hasNext();) {
					String file = iter.next();
					getTextArea().append(file);
					
					// Add the new line character if not the last file processed.
					if (iter.hasNext())
						getTextArea().append("\n");
				}
				
				getTextArea().setEnabled(true);
				
				// Return the text view to the top line.
				getTextArea().setCaretPosition (0);
				// Hides the bar that populatePreview showed.
				getProgressBar ().setVisible(false);
				
				// Remember the folder that has now been previewed.
				this.originalFolder = getFolderText().getText();
			}
		} else if (event.getType () == ApplicationEvent.EventType.RESET_SESSION) {
			// Clear the default setting
			resetDefault ();
			
			// Reset the folder text box and preview.
			getFolderText ().setText(null);
			this.originalFolder = null;
			getTextArea ().setText("");
			getTextArea ().setEnabled(false);
			// After setText(null) the field reads as empty, so this publishes Invalid and starts
			// no preview.
			validateComponent ();
		} 
	}
	
	/**
	 * Validates the folder in the folder text field and publishes the result.
	 * 
	 */
	public void validateComponent() {
		// Stays Invalid for an empty field, without consulting the processor.
		ValidationEvent.ValidationStatus status = ValidationEvent.ValidationStatus.Invalid;
		String folder = getFolderText ().getText();
		if (folder != null && folder.isEmpty() == false) {
			// The preview only reruns for a folder other than the last previewed one.
			// originalFolder is set only when PREVIEW_PROCESSED arrives (and cleared on reset), so
			// validating again before that restarts the preview.
			status = getFolderProcessor ().isValid (new File (folder));

			// Only refresh the preview when the folder has changed.
			if (folder.equals(this.originalFolder) == false) {
				populatePreview (new File (getFolderText ().getText()));
			}
		}
		
		// Published on every call, valid or not, so listeners always see the latest status.
		EventBus.publish(new ValidationEvent (
			status,
			this));
	}
	
	public void buildFolderTargets () {
		// Stores the folder as the default before the final processing run. That run passes false,
		// while preview runs pass true.
		String folder = this.folderText.getText();
		
		// Save the current folder as the default path.
		setDefault (folder);
		
		if (folder != null) {
			// Process the file.
			getFolderProcessor ().processFile(new File (folder), false);
		}
	}
	
	/**
	 * @return the rootPanel
	 */
	private JPanel getRootPanel() {
		// Gives the inner action the panel as the dialog parent, since "this" there is the action.
		return this;
	}

	/**
	 * This method initializes label.
	 * 
	 * @return javax.swing.JLabel
	 */
	protected JLabel getFolderLabel() {
		if (folderLabel == null) {
			folderLabel = new JLabel(getFolderProcessor ().getLabel());
		}
		
		return folderLabel;
	}

	/**
	 * This method initializes textField.
	 * 
	 * @return javax.swing.JTextField
	 */
	protected JTextField getFolderText() {
		if (folderText == null) {
			folderText = new JTextField();
			// The field is read-only. The folder changes only through the chooser button or a
			// session reset.
			folderText.setEnabled(false);
			folderText.setEditable(false);
			folderText.setName(getFolderProcessor ().getPrefix() + "-folderText");
			// Starts from the stored preference, or the processor's default when none is stored.
			folderText.setText (getDefault ());
		}
		
		return folderText;
	}

	/**
	 * 
	 * @return javax.swing.JButton
	 */
	protected JButton getBtnChooseFolder() {
		if (btnChooseFolder == null) {
			btnChooseFolder = new JButton();
			btnChooseFolder.setText(Resources.getString("button.chooseFolder"));
			btnChooseFolder.setMaximumSize(new Dimension(35, 25));
			btnChooseFolder.setMinimumSize(new Dimension(22, 20));
			btnChooseFolder.setPreferredSize(new Dimension(28, 25));
			btnChooseFolder.setName(getFolderProcessor ().getPrefix() + "-chooseFolderButton");
			// setAction takes the button's text, tooltip and icon from the action's values.
			btnChooseFolder.setAction(new ChooseDirectoryAction());
		}
		
		return btnChooseFolder;
	}
	
	/**
	 * Populates the preview for the selected folder.
	 * @param fSelected
	 */
	private void populatePreview (File fSelected) {
		if (fSelected != null) {
			
			// Disable the text area while this is being processed.
			getTextArea ().setEnabled(false);
			// The loading text and disabled state remain until PREVIEW_PROCESSED fills and
			// re-enables the area.
			getTextArea ().setText(Resources.getString("RootFolderPanel.status.loading"));
			getProgressBar ().setVisible(true);

			// Process the file.
			getFolderProcessor ().processFile(fSelected, true);

		}
	}
	
	/**
	 * ChooseDirectoryAction class.
	 */
	private class ChooseDirectoryAction extends AbstractAction {
		public ChooseDirectoryAction () {
			putValue(Action.NAME, Resources.getString("button.chooseFolder"));
			putValue(Action.SHORT_DESCRIPTION, Resources.getString("button.chooseFolder.tooltip"));
			putValue(Action.SMALL_ICON, Resources.getIcon("icon.open"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The chooser belongs to the processor, and the dialog is modal and centred on this
			// panel.
			int result = getFolderProcessor ().getFileChooser ().showOpenDialog (getRootPanel());

			if (result == JFileChooser.APPROVE_OPTION) {

				File fSelected = getFolderProcessor ().getFileChooser ().getSelectedFile();
				
				// validateComponent compares this absolute path with the last previewed folder.
				getFolderText ().setText(fSelected.getAbsolutePath ());
				validateComponent ();
			}
		}
	}
	
	/**
	 * Get the default path for the application.
	 */
	public String getDefault () {
		// The node is per package, and the key includes the processor's full class name. For
		// example, class a.b.P uses key "a.b.P.defaultFolderPath" in node a/b, so two processors
		// in one package keep separate defaults.
		Preferences prefNode = Preferences.userNodeForPackage (getFolderProcessor().getClass ());
		String _default = getFolderProcessor ().getDefault ();
		if (prefNode != null) {
			_default = prefNode.get(getFolderProcessor ().getClass ().getName() + ".defaultFolderPath", _default);
		}
		return _default;
	}
	
	/**
	 * Set the default path for the application.
	 */
	public void setDefault (String folder) {
		Preferences prefNode = Preferences.userNodeForPackage (getFolderProcessor().getClass ());
		if (prefNode != null) {
			prefNode.put(getFolderProcessor ().getClass ().getName() + ".defaultFolderPath", folder);
		}
	}
	
	/**
	 * Deletes the default setting for the file.
	 */
	public void resetDefault () {
		Preferences prefNode = Preferences.userNodeForPackage (getFolderProcessor().getClass ());
		// Flushes straight away so the removal is persisted. A flush failure is only printed, and
		// the in-memory removal stands.
		prefNode.remove(getFolderProcessor ().getClass ().getName() + ".defaultFolderPath");
		
		try {
			prefNode.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * This method initializes textArea.
	 * 
	 * @return javax.swing.JTextArea
	 */
	protected JTextArea getTextArea() {
		if (textArea == null) {
			textArea = new JTextArea();
			textArea.setName(getFolderProcessor ().getPrefix() + "-textArea");
			// Wraps long file names instead of scrolling sideways.
			textArea.setLineWrap(true);
			textArea.setEditable(false);
			textArea.setText(Resources.getString("RootFolderPanel.textArea.text"));
		}
		
		return textArea;
	}
	
	/**
	 * This method initializes the preview label.
	 */
	protected JLabel getPreviewLabel () {
		if (previewLabel == null) {
			previewLabel = new JLabel();
			previewLabel.setText(Resources.getString("RootFolderPanel.lblNewLabel_1.text"));
			previewLabel.setHorizontalAlignment(SwingConstants.LEFT);
			// Links the label to the text area for accessibility.
			previewLabel.setLabelFor(getTextArea());
			previewLabel.setVerticalTextPosition(SwingConstants.TOP);
			previewLabel.setVerticalAlignment(SwingConstants.TOP);
		}
		
		return previewLabel;
	}
	
	/**
	 * This method initializes scrollPane.
	 * 
	 * @return javax.swing.JScrollPane
	 */
	protected JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
			scrollPane.setViewportView(getTextArea ());
		}
		
		return scrollPane;
	}
	
	/**
	 * Return the progress bar.
	 */
	protected JProgressBar getProgressBar () {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			progressBar.setPreferredSize(new Dimension(150, 20));
			progressBar.setVisible(false);
			// Indeterminate because processing reports no count. The bar is only shown and hidden.
			progressBar.setIndeterminate(true);
		}
		
		return progressBar;
	}
}
