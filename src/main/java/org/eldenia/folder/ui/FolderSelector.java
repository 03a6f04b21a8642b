package org.eldenia.folder.ui;

import javax.swing.JComboBox;
import javax.swing.MutableComboBoxModel;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.eldenia.config.ConfigurationManager;
import org.eldenia.events.ApplicationEvent;

/**
 * 
 * A control that is used to select the current folder.
 *
 */
public class FolderSelector extends JComboBox {

	public FolderSelector() {
		// Registers onLoad with the EventBus. Without this call the list is filled once here and
		// never refreshed.
		AnnotationProcessor.process(this);

        // Add the folder names.
        addFolderNames ();
	}
	
	@EventSubscriber(eventClass=ApplicationEvent.class)
	public void onLoad (ApplicationEvent event) {
		// removeAllItems and addItem need a MutableComboBoxModel, so the list is rebuilt only when
		// the folder targets become valid and the model allows it.
		if (event.getType () == ApplicationEvent.EventType.FOLDER_TARGETS_VALID &&
			getModel() instanceof MutableComboBoxModel) {
			// Remove all existing items.
			removeAllItems ();
			
			// Add the folder names again.
	        addFolderNames ();
		}
	}
	
	/**
	 * Adds the folder names from the configured folder targets.
	 */
	private void addFolderNames () {
        // Items appear in the order getFolderNames returns them. An empty list leaves the selector
        // empty.
        if (!ConfigurationManager.getInstance().getFolderTargets().getFolderNames().isEmpty()) {
        	for (String folder :  ConfigurationManager.getInstance().getFolderTargets().getFolderNames()) {
        		addItem (folder);
        	}
        }
	}
}
