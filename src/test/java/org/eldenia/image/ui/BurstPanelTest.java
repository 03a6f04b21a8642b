/*
 * Drives BurstPanel and its dialogs over the EventBus as the application does. cut slices a solid
 * 8x8 page into table rows, and burst publishes the folder choice. The tests then wait on the
 * EventRecorder for BURST_FINISHED, CONFLICTS_PROCESSED and related events before reading the
 * files written under a temporary folder. Swing objects are built and clicked on the event
 * dispatch thread through invokeAndWait. Both setUp and tearDown clear the listed preference keys
 * and the filename generator's stored number and date, so naming state and counters do not carry
 * over between tests.
 */
package org.eldenia.image.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.eldenia.EventRecorder;
import org.eldenia.Resources;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.ApplicationEvent.EventType;
import org.eldenia.folder.DateIncrementalFilenameGenerator;
import org.eldenia.image.ImageConstants;
import org.eldenia.image.ImageHelper;
import org.eldenia.image.ImageType;
import org.eldenia.image.model.BurstResult;
import org.eldenia.image.ui.tasks.BurstImageTask;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BurstPanelTest {
	private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;
	/**
	 * Every preference a test writes; clearPreferences removes each of them before and after every
	 * test.
	 */
	private static final String[] KEYS = { "generate-filenames", "fileExtension", "target-state", "target-prefix",
			"target-suffix", ImageConstants.JPEG_COMPRESSION_RATIO };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private EventRecorder recorder;
	private BurstPanel panel;
	private JFrame frame;

	@Before
	public void setUp() throws Exception {
		clearPreferences();
		Preferences prefs = Resources.getPreferencesNode();
		prefs.putBoolean("generate-filenames", false);
		// The extension is stored as the enum's ordinal, so rows without a chosen type default to
		// PNG here.
		prefs.putInt("fileExtension", ImageType.PNG.ordinal());
		// as BurstTargetDialog leaves them, read again by the conflicts dialog
		prefs.putBoolean("target-state", true);
		prefs.put("target-prefix", "a_");
		prefs.put("target-suffix", "_b");
		recorder = new EventRecorder();
		EventQueue.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				panel = new BurstPanel();
				// the conflicts dialog is centred on the panel's window, which need not be shown
				frame = new JFrame();
				frame.add(panel);
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		recorder.close();
		// panels of earlier tests would otherwise go on answering the bus until collected
		AnnotationProcessor.unprocess(panel);
		frame.dispose();
		clearPreferences();
	}

	private static void clearPreferences() {
		for (String key : KEYS) {
			Resources.getPreferencesNode().remove(key);
		}
		Preferences generator = Preferences.userNodeForPackage(DateIncrementalFilenameGenerator.class);
		generator.remove(DateIncrementalFilenameGenerator.GENERATED_NUMBER);
		generator.remove(DateIncrementalFilenameGenerator.GENERATED_DATE);
	}

	private static BufferedImage page(int rgb) {
		BufferedImage page = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 8, 8);
		g.dispose();
		return page;
	}

	/**
	 * Cuts the page under fresh copies of the boxes into the panel, and returns its rows.
	 */
	private List<BurstResult> cut(BufferedImage page, Rectangle... boxes) throws Exception {
		// Copies keep the caller's Rectangle objects out of the map, since createSubImages uses
		// the passed objects as its values.
		final List<Rectangle> rects = new ArrayList<Rectangle>();
		for (Rectangle box : boxes) {
			rects.add(new Rectangle(box));
		}
		final Map<BufferedImage, Rectangle> map = ImageHelper.createSubImages(page, rects);
		final List<BurstResult> rows = new ArrayList<BurstResult>();
		// The rows are read in the same EDT task that sets the images, so they reflect the table
		// as it stands right after setBurstImages.
		EventQueue.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				panel.setBurstImages(map);
				DefaultTableModel tm = (DefaultTableModel) panel.getPreviewTable().getModel();
				for (int i = 0; i < tm.getRowCount(); i++) {
					// Column 0 of each row holds the BurstResult itself, which the tests then
					// change directly.
					rows.add((BurstResult) tm.getValueAt(i, 0));
				}
			}
		});
		return rows;
	}

	/**
	 * Sends the choice as BurstTargetDialog does.
	 */
	private void burst() {
		Map<String, String> options = new HashMap<String, String>();
		// The prefix and suffix match those stored in setUp, so files come out named a_<name>_b.
		options.put("target-burstFolder", tmp.getRoot().getAbsolutePath());
		options.put("target-prefix", "a_");
		options.put("target-suffix", "_b");
		EventBus.publish(new ApplicationEvent(EventType.BURST_DIRECTORY_CHOICE, options));
	}

	/**
	 * A file can be unreadable, or still show its old colour, while a worker is writing it. Each
	 * exception or mismatch therefore just waits 20 ms and tries again, and after 10 seconds the
	 * loop gives up with an AssertionError.
	 */
	private static BufferedImage readWhenWritten(File file, int rgb) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			try {
				BufferedImage image = ImageIO.read(file);
				if (image != null && image.getRGB(0, 0) == rgb) {
					return image;
				}
			} catch (Exception e) {
				// still being written
			}
			Thread.sleep(20);
		}
		throw new AssertionError(file + " was not written");
	}

	@Test
	public void burstWritesValidRowsThenOverwritesOnlyTickedConflicts() throws Exception {
		// Three 4x4 boxes on a red page. Row 0 is set to JPEG, row 1 keeps the PNG default, and
		// row 2 gets a name but no folder.
		List<BurstResult> rows = cut(page(RED), new Rectangle(0, 0, 4, 4), new Rectangle(4, 0, 4, 4), new Rectangle(0, 4, 4, 4));
		rows.get(0).setDirectory("Canada");
		rows.get(0).setFilename("one");
		rows.get(0).setImageExtension(ImageType.JPEG);
		rows.get(1).setDirectory("Canada");
		rows.get(1).setFilename("two");
		rows.get(2).setFilename("three");

		burst();
		recorder.await(EventType.BURST_FINISHED, 10000);
		File one = new File(tmp.getRoot(), "Canada/a_one_b.jpg");
		File two = new File(tmp.getRoot(), "Canada/a_two_b.png");
		byte[] jpeg = Files.readAllBytes(one.toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the first file was written as JPEG
		// despite the PNG default.
		assertEquals(0xFF, jpeg[0] & 0xFF);
		assertEquals(0xD8, jpeg[1] & 0xFF);
		assertEquals(RED, ImageIO.read(two).getRGB(0, 0));
		// the row without a folder was skipped
		assertEquals(Arrays.asList("Canada"), Arrays.asList(tmp.getRoot().list()));
		// Exactly the two named files exist, each carrying the prefix and suffix.
		assertEquals(Arrays.asList("a_one_b.jpg", "a_two_b.png"), Arrays.asList(new File(tmp.getRoot(), "Canada").list()));

		// Blue images on the same two rows make the second burst collide with the files just
		// written, which brings up the conflicts dialog.
		rows.get(0).setImage(page(BLUE));
		rows.get(1).setImage(page(BLUE));
		recorder.clear();
		burst();
		recorder.await(EventType.CONFLICTS_PROCESSED, 10000);
		EventRecorder.flush();
		BurstConflictsDialog dialog = null;
		// The dialog is found among the open windows; if several are showing, the last one listed
		// is used.
		for (Window w : Window.getWindows()) {
			if (w instanceof BurstConflictsDialog && w.isShowing()) {
				dialog = (BurstConflictsDialog) w;
			}
		}
		final BurstConflictsDialog conflicts = dialog;
		EventQueue.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// There is one conflict per existing file. Column 1 holds the relative path and
				// column 0 the overwrite tick.
				assertEquals(2, conflicts.getTableModel().getRowCount());
				assertEquals("Canada" + File.separator + "a_two_b.png", conflicts.getTableModel().getValueAt(1, 1));
				// Unticking row 0, the JPEG, means only the PNG may be rewritten.
				conflicts.getTableModel().setValueAt(Boolean.FALSE, 0, 0);
				conflicts.getBtnOk().doClick();
			}
		});
		// The test waits on the PNG's content turning blue, because the rewrite happens on a
		// worker after OK.
		readWhenWritten(two, BLUE);
		recorder.await(EventType.BURST_FINISHED, 10000);
		assertNotNull(recorder.find(EventType.CONFLICTS_RESULT));
		assertFalse(conflicts.isShowing());
		// the unticked JPEG is still the red one
		assertTrue(Arrays.equals(jpeg, Files.readAllBytes(one.toPath())));
	}

	@Test
	public void okOverwritesTheResultOfEachTickedConflictRow() throws Exception {
		// the first two have the same bounds, so they share a row and rows and results differ
		final List<BurstResult> results = new ArrayList<BurstResult>();
		for (String name : new String[] { "x", "y", "z" }) {
			BurstResult result = new BurstResult();
			// x and y share the bounds 0,0,4,4 and z sits at 4,0; each already has a red file on
			// disk, so every result conflicts.
			result.setImageBounds(new Rectangle(name.equals("z") ? 4 : 0, 0, 4, 4));
			result.setDirectory("Canada");
			result.setFilename(name);
			result.setImageExtension(ImageType.PNG);
			result.setImage(page(BLUE));
			File file = new File(tmp.getRoot(), result.getRelativeFilename("a_", "_b"));
			// The Canada folder is created before the red file is written into it.
			file.getParentFile().mkdirs();
			ImageIO.write(page(RED), "png", file);
			results.add(result);
		}
		final BurstConflictsDialog[] dialog = new BurstConflictsDialog[1];
		EventQueue.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				dialog[0] = new BurstConflictsDialog();
				dialog[0].setConflicts(tmp.getRoot(), results);
			}
		});
		// The table is touched only after CONFLICTS_PROCESSED has been seen.
		recorder.await(EventType.CONFLICTS_PROCESSED, 10000);
		EventRecorder.flush();
		EventQueue.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// Row 0 is the row shared by x and y. Unticking it must keep y red, while z's row
				// stays ticked and is overwritten in blue.
				dialog[0].getTableModel().setValueAt(Boolean.FALSE, 0, 0);
				dialog[0].getBtnOk().doClick();
			}
		});
		recorder.await(EventType.BURST_FINISHED, 10000);
		assertEquals(BLUE, ImageIO.read(new File(tmp.getRoot(), "Canada/a_z_b.png")).getRGB(0, 0));
		assertEquals(RED, ImageIO.read(new File(tmp.getRoot(), "Canada/a_y_b.png")).getRGB(0, 0));
	}

	@Test
	public void enterBurstsFromTheTargetFolderFieldOnly() throws Exception {
		final BurstTargetDialog[] dialog = new BurstTargetDialog[1];
		EventQueue.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				dialog[0] = new BurstTargetDialog(frame);
			}
		});
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// Enter in the target folder field is bound to the burst action; the prefix field has no
		// Enter binding in its keymap.
		assertSame(dialog[0].getBurstAction(), dialog[0].getTargetDirectory().getKeymap().getAction(enter));
		assertNull(dialog[0].getPrefixText().getKeymap().getAction(enter));
		dialog[0].dispose();
	}

	@Test
	public void recutKeepsTypedNamesOfUnchangedBoxes() throws Exception {
		List<BurstResult> first = cut(page(RED), new Rectangle(0, 0, 4, 4), new Rectangle(4, 0, 4, 4));
		first.get(0).setFilename("one");
		first.get(0).setDirectory("Canada");
		// The second cut repeats box 0,0,4,4 and replaces 4,0 with 0,4.
		List<BurstResult> second = cut(page(RED), new Rectangle(0, 0, 4, 4), new Rectangle(0, 4, 4, 4));
		// The row with matching bounds is the same BurstResult object, so its typed name survives;
		// the new box gets a fresh row with no filename.
		assertSame(first.get(0), second.get(0));
		assertEquals("one", second.get(0).getFilename());
		assertNull(second.get(1).getFilename());
	}

	@Test
	public void burstCommitsTheGeneratedNamesSoResetDoesNotReuseThem() throws Exception {
		final List<BurstResult> rows = cut(page(RED), new Rectangle(0, 0, 4, 4));
		// Turning on generated names fills the row's filename, which is read as the name the burst
		// uses.
		EventBus.publish(new ApplicationEvent(EventType.GENERATE_FILENAMES, Boolean.TRUE));
		EventRecorder.flush();
		String used = rows.get(0).getFilename();
		assertNotNull(used);
		rows.get(0).setDirectory("Canada");
		burst();
		recorder.await(EventType.BURST_FINISHED, 10000);

		EventQueue.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// After the burst, Reset must hand out a different generated name rather than
				// repeating the one already used.
				panel.getBtnReset().doClick();
			}
		});
		assertNotNull(rows.get(0).getFilename());
		assertNotEquals(used, rows.get(0).getFilename());
	}

	@Test
	public void jpegQualityComesFromTheSettings() throws Exception {
		BufferedImage noise = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 32 * 32; i++) {
			// Every pixel gets a colour derived from its index, so the image is busy enough for
			// the file size to follow the JPEG quality.
			noise.setRGB(i % 32, i / 32, i * 2654435761L > 0 ? (int) (i * 2654435761L) : i * 7919);
		}
		BurstResult result = new BurstResult();
		result.setDirectory("q");
		result.setFilename("noise");
		result.setImageExtension(ImageType.JPEG);
		result.setImage(noise);
		File file = new File(tmp.getRoot(), result.getRelativeFilename("", ""));
		long[] sizes = new long[2];
		float[] qualities = { 0.1f, 1f };
		for (int i = 0; i < 2; i++) {
			// Each run of BurstImageTask reads the quality from the preferences, first 0.1 and
			// then 1, and rewrites the same file.
			Resources.getPreferencesNode().putFloat(ImageConstants.JPEG_COMPRESSION_RATIO, qualities[i]);
			recorder.clear();
			// The empty prefix and suffix give q/noise.jpg, which is the file that is measured.
			new BurstImageTask(tmp.getRoot(), Arrays.asList(result), "", "", true).execute();
			recorder.await(EventType.BURST_FINISHED, 10000);
			sizes[i] = file.length();
		}
		// The message shows both sizes if the low-quality file is not the smaller one.
		assertTrue(sizes[0] + " < " + sizes[1], sizes[0] < sizes[1]);
	}
}
