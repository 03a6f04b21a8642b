/*
 * Drives the real MainFrame through its menus and dialogs as a user would. setUp clears both
 * preference nodes and the ConfigurationManager and then builds and shows the frame; tearDown
 * removes the annotation subscribers and disposes every window. click posts button presses for
 * later, because a press may open a modal dialog that would block the caller. awaitWindow and
 * awaitTrue poll until the resulting dialog or state appears, and the EventRecorder waits for
 * application events such as IMAGE_PROCESSED before state is checked. onEdt runs each read or
 * change of Swing state on the event thread and hands back its result or its exception.
 */
package org.eldenia.image.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.eldenia.EventRecorder;
import org.eldenia.Resources;
import org.eldenia.components.LinkLabel;
import org.eldenia.components.SelectionBox;
import org.eldenia.components.StatusPanel;
import org.eldenia.config.ConfigurationManager;
import org.eldenia.events.ApplicationEvent.EventType;
import org.eldenia.events.PositionEvent;
import org.eldenia.image.model.BurstResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window as the program starts it: its views, the session dialog, the menus.
 */
public class MainFrameTest {
	/**
	 * Gives each test fresh folders and image files, which are deleted after the test.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private MainFrame frame;
	private EventRecorder recorder;

	@Before
	public void setUp() throws Exception {
		// Both nodes are cleared so that options stored by earlier runs, such as tracing or
		// generated filenames, cannot change how the frame starts.
		Preferences prefs = Resources.getPreferencesNode();
		prefs.clear();
		Preferences.userNodeForPackage(org.eldenia.folder.RootFolderProcessor.class).clear();
		ConfigurationManager.cleanup();
		// The recorder is created before the frame, so it is already in place for any event the
		// frame publishes while it starts.
		recorder = new EventRecorder();
		// The frame is built and shown on the event thread, and setUp does not go on until it is
		// visible.
		frame = onEdt(new Callable<MainFrame>() {
			@Override
			public MainFrame call() {
				MainFrame f = new MainFrame();
				f.setVisible(true);
				return f;
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		recorder.close();
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				// Removes the annotation-based EventBus subscriptions of the frame and its three
				// panels, so a disposed frame cannot react to events published by the next test.
				for (Object o : new Object[] { frame, frame.getImagePanel(), frame.getBurstPanel(), frame.getStatusPanel() }) {
					AnnotationProcessor.unprocess(o);
				}
				// Disposes every window, including dialogs that a failed test left open.
				for (Window w : Window.getWindows()) {
					w.dispose();
				}
				return null;
			}
		});
	}

	@Test
	public void startsWithItsViewsAndTakesTheFoldersChosenInTheSessionDialog() throws Exception {
		assertTrue(frame.getWidth() >= 1024 && frame.getHeight() >= 700);
		assertEquals(2, frame.getTabbedPane().getTabCount());
		assertTrue(frame.getTabbedPane().getComponentAt(0) instanceof ImagePanel);
		assertTrue(frame.getTabbedPane().getComponentAt(1) instanceof BurstPanel);
		assertTrue(((BorderLayout) frame.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH) instanceof StatusPanel);

		File root = temp.newFolder("root");
		new File(root, "Canada").mkdir();
		new File(root, "France").mkdir();
		// The session dialog is modal, so it is posted with invokeLater; invokeAndWait would not
		// return until the dialog closed.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.showSessionDialog();
			}
		});
		JDialog session = (JDialog) awaitWindow("sessionConfig-dialog");
		click(find(session, JButton.class, "rootFolder-chooseFolderButton"));
		approveChooser(root);
		final JButton ok = find(session, JButton.class, "btn-sessionConfig-ok");
		// Polls instead of checking once, because OK may become enabled only after the chosen root
		// folder has been handled.
		awaitTrue(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ok.isEnabled();
			}
		});
		click(ok);
		recorder.await(EventType.FOLDER_TARGETS_VALID, 5000);
		EventRecorder.flush();
		assertFalse(session.isVisible());
		// The root holds two subfolders, Canada and France, so the selector has two entries and
		// Canada comes first.
		assertEquals(2, frame.getBurstPanel().getFolderNameSelector().getItemCount());
		assertEquals("Canada", frame.getBurstPanel().getFolderNameSelector().getItemAt(0));
	}

	@Test
	public void opensAnImageShowsItsBoxesAndFillsTheBurstTable() throws Exception {
		click(menuItem("menu.openImage"));
		approveChooser(page());
		recorder.await(EventType.IMAGE_PROCESSED, 10000);
		EventRecorder.flush();
		// page draws two separate dark rectangles, so two bursting overlays are expected.
		assertEquals(2, frame.getImagePanel().getImagePreview().getBurstingOverlays().size());

		selectBurstView();
		assertEquals(2, frame.getBurstPanel().getPreviewTable().getRowCount());
	}

	@Test
	public void aFileThatIsNoImageGetsAMessage() throws Exception {
		// The file has a .png name but holds plain text, so the extension alone must not make it
		// count as an image.
		final File text = temp.newFile("notes.png");
		Files.write(text.toPath(), "no image".getBytes("UTF-8"));
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.openImage(text);
			}
		});
		// With a null name, awaitWindow accepts any showing dialog other than the session dialog;
		// here that is the error message.
		JDialog message = (JDialog) awaitWindow(null);
		assertNotNull(find(message, JOptionPane.class, null));
		message.dispose();
		assertTrue(frame.getImagePanel().getImage() == null);
	}

	@Test
	public void aSecondAboutBoxStillShowsTheBuildVersion() throws Exception {
		// The about box is opened twice, and the second one must still show the version text.
		for (int i = 0; i < 2; i++) {
			click(menuItem("menu.about"));
			final Window about = awaitWindow(null);
			awaitTrue(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// Joins the text of every sibling of the LinkLabel; each sibling is cast to
					// JLabel, so that panel must hold only labels.
					String text = "";
					for (Component c : find(about, LinkLabel.class, null).getParent().getComponents()) {
						text += ((JLabel) c).getText();
					}
					return text.contains("Version 1.0.0");
				}
			});
			about.dispose();
		}
	}

	/** Opens the page as File > Open image does and waits for its boxes. */
	private void openPage() throws Exception {
		// Calls openImage directly through onEdt instead of going through the menu and the
		// chooser, then waits up to ten seconds for IMAGE_PROCESSED.
		final File page = page();
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				frame.openImage(page);
				return null;
			}
		});
		recorder.await(EventType.IMAGE_PROCESSED, 10000);
	}

	@Test
	public void thePointerOverABoxStillReachesThePositionReadout() throws Exception {
		openPage();
		final List<Object> moves = new ArrayList<Object>();
		EventSubscriber<PositionEvent> subscriber = new EventSubscriber<PositionEvent>() {
			@Override
			public void onEvent(PositionEvent event) {
				moves.add(event.getPoint());
			}
		};
		// subscribeStrongly keeps a strong reference to the subscriber; EventBus's plain subscribe
		// holds subscribers weakly, so this anonymous one could be collected before the event
		// arrives.
		EventBus.subscribeStrongly(PositionEvent.class, subscriber);
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				Component box = find(frame.getImagePanel().getImagePreview(), SelectionBox.class, null);
				// A MOUSE_MOVED at (10, 10) is dispatched straight to the first SelectionBox
				// found. The count is checked as soon as onEdt returns, so the PositionEvent must
				// already have been published while the event was dispatched.
				box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_MOVED, 0, 0, 10, 10, 0, false));
				return null;
			}
		});
		// Unsubscribed before the assertion, so the list cannot pick up events from later tests.
		EventBus.unsubscribe(PositionEvent.class, subscriber);
		assertEquals(1, moves.size());
	}

	@Test
	public void optionsStoreTheirPreferenceAndReachTheBurstView() throws Exception {
		openPage();

		click(menuItem("menu.generateFilenames"));
		recorder.await(EventType.GENERATE_FILENAMES, 5000);
		assertTrue(Resources.getPreferencesNode().getBoolean("generate-filenames", false));
		selectBurstView();
		BurstResult first = (BurstResult) frame.getBurstPanel().getPreviewTable().getValueAt(0, 0);
		// A generated name is four digits, two, two and four, joined by dashes.
		assertTrue(first.getFilename().matches("\\d{4}-\\d{2}-\\d{2}-\\d{4}"));

		click(menuItem("menu.conjoinStamps"));
		recorder.await(EventType.CONJOIN_STAMPS, 5000);
		assertTrue(Resources.getPreferencesNode().getBoolean("conjoin-stamps", false));
		selectImageView();
		// The image view is selected first because selecting the burst view when it is already
		// selected would not change the tab, and no new CREATE_SUBMIMAGES event would be
		// published.
		selectBurstView();
		// With the default conjoin settings, the stamps become one combined image.
		assertEquals(1, frame.getBurstPanel().getPreviewTable().getRowCount());
	}

	@Test
	public void tracingWritesTheLogIntoTheTempFolder() throws Exception {
		click(menuItem("menu.enableTracing"));
		// Turning tracing on shows a message dialog, which is closed right away.
		awaitWindow(null).dispose();
		assertTrue(Resources.getPreferencesNode().getBoolean("enable-tracing", false));
		// nanoTime makes the line unique, so a log written by an earlier run cannot pass the
		// check.
		String line = "trace check " + System.nanoTime();
		Logger.getLogger(MainFrame.class.getName()).fine(line);
		File log = new File(System.getProperty("java.io.tmpdir"), "stamp-burster-trace0.log");
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(line));

		// The second click turns tracing off, so a line logged afterwards must not reach the file.
		click(menuItem("menu.enableTracing"));
		EventRecorder.flush();
		assertFalse(Resources.getPreferencesNode().getBoolean("enable-tracing", false));
		Logger.getLogger(MainFrame.class.getName()).fine(line + " after");
		assertFalse(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(line + " after"));
	}

	/** A white page with two dark stamps. */
	private File page() throws Exception {
		// A 400×300 white image with dark rectangles at (40, 60) 120×100 and (240, 80) 120×110,
		// which stay 80 pixels apart horizontally.
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 400, 300);
		g.setColor(Color.DARK_GRAY);
		g.fillRect(40, 60, 120, 100);
		g.fillRect(240, 80, 120, 110);
		g.dispose();
		File file = temp.newFile("page.png");
		ImageIO.write(image, "png", file);
		return file;
	}

	private void selectBurstView() throws Exception {
		// Clears earlier events, so a CREATE_SUBMIMAGES from a previous tab switch cannot end the
		// wait early.
		recorder.clear();
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				frame.getTabbedPane().setSelectedComponent(frame.getBurstPanel());
				return null;
			}
		});
		recorder.await(EventType.CREATE_SUBMIMAGES, 10000);
		EventRecorder.flush();
	}

	private void selectImageView() throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				frame.getTabbedPane().setSelectedComponent(frame.getImagePanel());
				return null;
			}
		});
	}

	private JMenuItem menuItem(final String key) throws Exception {
		return onEdt(new Callable<JMenuItem>() {
			@Override
			public JMenuItem call() {
				for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
					for (Component c : frame.getJMenuBar().getMenu(m).getMenuComponents()) {
						// Items are matched by their localized text from Resources, and only the
						// direct components of each top-level menu are searched. The
						// AssertionError on a miss reaches the caller wrapped in the
						// ExecutionException that onEdt throws.
						if (c instanceof JMenuItem && Resources.getString(key).equals(((JMenuItem) c).getText())) {
							return (JMenuItem) c;
						}
					}
				}
				throw new AssertionError("no menu item " + key);
			}
		});
	}

	/** Clicks later on the event thread, since a click may open a modal dialog. */
	private static void click(final AbstractButton button) throws Exception {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				button.doClick();
			}
		});
		EventRecorder.flush();
	}

	private void approveChooser(final File file) throws Exception {
		// Waits for a dialog other than the session dialog and expects a JFileChooser somewhere
		// inside it.
		Window w = awaitWindow(null);
		final JFileChooser chooser = find(w, JFileChooser.class, null);
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				chooser.setSelectedFile(file);
				// approveSelection accepts the chooser just as its approve button would, with the
				// file set on the line above.
				chooser.approveSelection();
				return null;
			}
		});
	}

	/** Waits for a showing dialog, by name, or any that is not the session dialog. */
	private static Window awaitWindow(final String name) throws Exception {
		// A one-element array, because the anonymous Callable cannot assign to a local variable.
		final Window[] found = new Window[1];
		awaitTrue(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()
							&& (name == null ? !"sessionConfig-dialog".equals(w.getName()) : name.equals(w.getName()))) {
						found[0] = w;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	private static void awaitTrue(Callable<Boolean> condition) throws Exception {
		// Fails after ten seconds and checks every 50 ms; the condition itself always runs on the
		// event thread.
		long end = System.currentTimeMillis() + 10000;
		while (!onEdt(condition)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/**
	 * Depth-first search in component order that returns the first match, or null. Recursion is
	 * needed because a window's direct children are only its root pane.
	 */
	private static <T extends Component> T find(Container parent, Class<T> type, String name) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c) && (name == null || name.equals(c.getName()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T inner = find((Container) c, type, name);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	/**
	 * Must not be called from the event thread, since invokeAndWait throws an Error there.
	 * task.get rethrows whatever the callable threw, wrapped in an ExecutionException.
	 */
	private static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		EventQueue.invokeAndWait(task);
		return task.get();
	}
}
