/*
 * Drives the folder-target flow through the event bus. A RootFolderPanel is built on the event
 * thread for a processor and validated, then it is asked to build targets. The test waits for
 * PREVIEW_PROCESSED and FOLDER_TARGETS_VALID before it reads the names stored in
 * ConfigurationManager, and those names must equal the preview. Each test subscribes an
 * EventRecorder for application events and a list for ValidationEvents; tearDown removes both and
 * cleans up the manager, so no test sees another's events or targets.
 */
package org.eldenia.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.eldenia.EventRecorder;
import org.eldenia.config.ConfigurationManager;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.ApplicationEvent.EventType;
import org.eldenia.events.ValidationEvent;
import org.eldenia.events.ValidationEvent.ValidationStatus;
import org.eldenia.folder.ui.RootFolderPanel;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The folder-target sources of the session dialog: each tab's RootFolderPanel validates its
 * folder (the dialog's validateComponent), then on OK builds the targets (buildFolderTargets),
 * which ConfigurationManager stores before announcing FOLDER_TARGETS_VALID.
 */
public class FolderTargetsTest {
	/**
	 * Upper bound, in milliseconds, for each await; an event that never comes fails the test after
	 * ten seconds.
	 */
	private static final long WAIT = 10000;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private EventRecorder recorder;
	/**
	 * The list is filled on the event thread inside validate and read on the test thread, so it is
	 * synchronized, and iteration holds its lock as a synchronized list requires.
	 */
	private final List<ValidationEvent> validations = Collections.synchronizedList(new ArrayList<ValidationEvent>());
	private final EventSubscriber<ValidationEvent> validationSubscriber = new EventSubscriber<ValidationEvent>() {
		@Override
		public void onEvent(ValidationEvent event) {
			validations.add(event);
		}
	};

	@Before
	public void setUp() throws Exception {
		// The manager is cleaned up and obtained again before any subscriber is added, matching
		// the cleanup in tearDown.
		ConfigurationManager.cleanup();
		ConfigurationManager.getInstance();
		recorder = new EventRecorder();
		EventBus.subscribeStrongly(ValidationEvent.class, validationSubscriber);
	}

	@After
	public void tearDown() throws Exception {
		// Flushing first lets events still queued on the event thread reach the subscribers before
		// they are removed.
		EventRecorder.flush();
		recorder.close();
		EventBus.unsubscribe(ValidationEvent.class, validationSubscriber);
		ConfigurationManager.cleanup();
	}

	/** The panel starts from the folder stored as the processor's default, as the dialog shows it. */
	private RootFolderPanel panelFor(final IFileProcessor processor, String defaultPath) throws Exception {
		// The default folder is stored in the processor class's package node under the class name
		// plus ".defaultFolderPath". A null path removes the key, so the panel starts with no
		// folder.
		Preferences node = Preferences.userNodeForPackage(processor.getClass());
		String key = processor.getClass().getName() + ".defaultFolderPath";
		if (defaultPath == null) {
			node.remove(key);
		} else {
			node.put(key, defaultPath);
		}
		final RootFolderPanel[] panel = new RootFolderPanel[1];
		// The panel is created on the event thread; the one-element array carries it out of the
		// anonymous Runnable.
		EventQueue.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				panel[0] = new RootFolderPanel(processor);
			}
		});
		return panel[0];
	}

	/** Validates the panel as the dialog does when its tab is shown; returns the status published. */
	private ValidationStatus validate(final RootFolderPanel panel) throws Exception {
		// Old events are cleared so only this validation counts. If the panel publishes several
		// statuses, the last one for this panel wins, and null means it published none.
		validations.clear();
		EventQueue.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				panel.validateComponent();
			}
		});
		// flush lets work that validateComponent queued on the event thread run before the list is
		// read.
		EventRecorder.flush();
		ValidationStatus status = null;
		synchronized (validations) {
			for (ValidationEvent e : validations) {
				if (e.getComponent() == panel) {
					status = e.getStatus();
				}
			}
		}
		return status;
	}

	/** Runs the job: tab validated, preview shown, OK pressed; returns the names stored. */
	private List<String> runJob(IFileProcessor processor, File source) throws Exception {
		final RootFolderPanel panel = panelFor(processor, source.getAbsolutePath());
		assertEquals(ValidationStatus.Valid, validate(panel));
		// Validation starts the preview. await returns the first PREVIEW_PROCESSED recorded, and
		// its data is the list of names found.
		List<String> preview = recorder.await(EventType.PREVIEW_PROCESSED, WAIT).getData();

		EventQueue.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// Pressing OK is simulated by calling buildFolderTargets on the event thread.
				panel.buildFolderTargets();
			}
		});
		recorder.await(EventType.FOLDER_TARGETS_VALID, WAIT);
		List<String> names = ConfigurationManager.getInstance().getFolderTargets().getFolderNames();
		// The stored names must match the preview exactly, in the same order.
		assertEquals(names, preview);
		return names;
	}

	@Test
	public void rootFolderSubFoldersBecomeTheFolderTargets() throws Exception {
		// the root itself has a space and a quote in its name, as do some of the sub-folders
		File root = tmp.newFolder("my 'stamps'");
		// The names include a space, an ampersand and an apostrophe, and the plain file notes.txt
		// must not become a target.
		for (String name : new String[] { "Canada", "France", "Saint Kitts & Nevis", "Cote d'Ivoire" }) {
			assertTrue(new File(root, name).mkdir());
		}
		assertTrue(new File(root, "notes.txt").createNewFile());

		List<String> names = new ArrayList<String>(runJob(new RootFolderProcessor(), root));

		// Sorted because the order in which File lists a directory is not fixed.
		Collections.sort(names);
		assertEquals(Arrays.asList("Canada", "Cote d'Ivoire", "France", "Saint Kitts & Nevis"), names);
	}

	@Test
	public void namesFileLinesBecomeTheFolderTargetsSkippingCommentsAndBlankLines() throws Exception {
		File names = tmp.newFile("countries.txt");
		// a line of spaces is kept as written; only empty lines and lines starting with # go
		Files.write(names.toPath(), Arrays.asList("# my countries", "Canada", "", "#France", "   ",
				"Saint Kitts & Nevis", "New Zealand"), StandardCharsets.US_ASCII);

		// The expected list keeps the file's order and the untrimmed line of spaces, so the
		// processor must neither sort nor trim.
		assertEquals(Arrays.asList("Canada", "   ", "Saint Kitts & Nevis", "New Zealand"),
				runJob(new LoadFileProcessor(), names));
	}

	@Test
	public void unreadableNamesFileGivesEmptyFolderTargets() throws Exception {
		// A stale name is added first, so an empty result shows that the old targets were
		// replaced, not kept.
		ConfigurationManager.getInstance().getFolderTargets().addFolderName("stale");

		// Called directly without a panel, on a path that does not exist; FOLDER_TARGETS_VALID is
		// still expected.
		new LoadFileProcessor().processFile(new File(tmp.getRoot(), "missing.txt"), false);

		recorder.await(EventType.FOLDER_TARGETS_VALID, WAIT);
		assertEquals(Collections.emptyList(), ConfigurationManager.getInstance().getFolderTargets().getFolderNames());
	}

	@Test
	public void aFolderChosenAgainAfterAResetIsPreviewedAgain() throws Exception {
		final File root = tmp.newFolder("root");
		assertTrue(new File(root, "Canada").mkdir());
		final RootFolderProcessor processor = new RootFolderProcessor();
		RootFolderPanel panel = panelFor(processor, root.getAbsolutePath());
		validate(panel);
		recorder.await(EventType.PREVIEW_PROCESSED, WAIT);
		// The reset is published and flushed, and then the recorder is cleared, so the
		// PREVIEW_PROCESSED awaited below can only come from choosing the folder again.
		EventBus.publish(new ApplicationEvent(EventType.RESET_SESSION));
		EventRecorder.flush();
		recorder.clear();

		// The choose button is taken as the panel's third child, so this lookup depends on the
		// order in which the panel adds its components.
		final JButton choose = (JButton) panel.getComponent(2);
		// doClick is queued with invokeLater so the test thread does not wait for it; the test
		// then polls for the chooser it opens and approves a selection from here.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				choose.doClick();
			}
		});
		// Polls up to 200 times, 50 ms apart, about ten seconds in all. If the chooser never
		// shows, the loop just ends without failing.
		for (int i = 0; i < 200 && !processor.getFileChooser().isShowing(); i++) {
			Thread.sleep(50);
		}
		EventQueue.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				processor.getFileChooser().setSelectedFile(root);
				// Choosing the same root again must give a fresh preview with its single
				// sub-folder, Canada.
				processor.getFileChooser().approveSelection();
			}
		});
		assertEquals(Arrays.asList("Canada"), recorder.await(EventType.PREVIEW_PROCESSED, WAIT).getData());
	}

	@Test
	public void missingOrEmptyPathsAreInvalid() throws Exception {
		File missing = new File(tmp.getRoot(), "missing");
		File dir = tmp.newFolder("dir");
		LoadFileProcessor load = new LoadFileProcessor();
		// A missing folder is invalid for both processors, and the names-file processor also
		// rejects a directory and null.
		assertEquals(ValidationStatus.Invalid, new RootFolderProcessor().isValid(missing));
		assertEquals(ValidationStatus.Invalid, load.isValid(missing));
		assertEquals(ValidationStatus.Invalid, load.isValid(dir));
		assertEquals(ValidationStatus.Invalid, load.isValid(null));

		// no stored file and no processor default: the tab stays invalid, so OK stays disabled
		assertEquals(ValidationStatus.Invalid, validate(panelFor(load, null)));
	}
}
