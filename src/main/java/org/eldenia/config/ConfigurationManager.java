/*
 * Lazily created singleton that owns one FolderTargets and listens on the EventBus. When an
 * ApplicationEvent of type FOLDER_TARGETS_PROCESSED arrives, its data list becomes the folder
 * names and a FOLDER_TARGETS_VALID event is published. The constructor registers the subscriber,
 * so getInstance must run before that event is published. cleanup unregisters the subscriber and
 * drops the instance, so the next getInstance starts with empty targets.
 */
package org.eldenia.config;

import java.util.List;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.eldenia.events.ApplicationEvent;

/**
 * Singleton that holds the configured folder targets.
 */
public class ConfigurationManager {
	private static ConfigurationManager configManager = null;

	private FolderTargets folders = null;

	protected ConfigurationManager() {
		AnnotationProcessor.process(this);
	}

	public FolderTargets getFolderTargets() {
		if (folders == null) {
			folders = new FolderTargets();
		}
		return folders;
	}

	@EventSubscriber(eventClass = ApplicationEvent.class)
	public void onApplicationEvent(ApplicationEvent evt) {
		// set folders
		if (ApplicationEvent.EventType.FOLDER_TARGETS_PROCESSED == evt.getType()) {
			List<String> list = evt.getData();
			// The event's list is stored by reference and replaces any earlier names.
			getFolderTargets().setFolderNames(list);
			// notify listeners that the folder targets are valid
			EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.FOLDER_TARGETS_VALID));
		}
	}

	public static void cleanup() {
		if (configManager != null) {
			AnnotationProcessor.unprocess(configManager);
		}
		configManager = null;
	}

	public static ConfigurationManager getInstance() {
		if (configManager == null)
			configManager = new ConfigurationManager();
		return configManager;
	}
}
