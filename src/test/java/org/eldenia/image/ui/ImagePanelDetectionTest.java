/*
 * Runs box detection through ImagePanel on a white page with black stamps, and checks both the
 * boxes carried by IMAGE_PROCESSED and the overlays the panel keeps. setUp fixes the detection
 * preferences, builds the panel inside a frame on the event dispatch thread, and starts an
 * EventRecorder. tearDown disposes the frame and removes every key in KEYS. process clears the
 * recorder, runs an action on the EDT and waits for IMAGE_PROCESSED, so every step that reruns
 * detection goes through it. The selection, drag and cursor tests work the preview directly
 * through its listeners and actions.
 */
package org.eldenia.image.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

import org.bushe.swing.event.EventBus;
import org.eldenia.EventRecorder;
import org.eldenia.Resources;
import org.eldenia.components.SelectionBox;
import org.eldenia.components.UIHelper;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.ApplicationEvent.EventType;
import org.eldenia.image.ImageConstants;
import org.eldenia.image.ui.tasks.RegenerateBoundingBoxesTask;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Box detection as ImagePanel runs it: setting an image, Regenerate, resize-conjoin, zoom and
 * selecting the boxes. With dilation 2 and padding 10, each box is the stamp grown by 12 pixels a
 * side, clipped to the page.
 */
public class ImagePanelDetectionTest {
	/**
	 * Every preference any test writes, all removed in tearDown, including the overlap and conjoin
	 * keys that only some tests set.
	 */
	private static final String[] KEYS = { ImageConstants.LIGHT_BACKGROUND, ImageConstants.DILATION_COUNT,
			ImageConstants.BOUNDING_BOX_PADDING, ImageConstants.BOUNDING_BOX_MIN_AREA, ImageConstants.BOUNDING_BOX_EXCLUDE_MAXIMUM,
			ImageConstants.BOUNDING_BOX_MAX_AREA, ImageConstants.BOUNDING_BOX_MIN_OVERLAP_AREA, ImageConstants.CONJOIN_STAMPS };
	/**
	 * Each stamp grows by 12 a side. A's stamp 30,30 60x40 becomes 18,18 84x64. C's stamp 370,40
	 * 20x20 becomes 358,28 44x44, clipped at x 400 to a width of 42. D1's stamp 40,180 50x50
	 * becomes 28,168 74x74.
	 */
	private static final Rectangle A = new Rectangle(18, 18, 84, 64);
	private static final Rectangle B = new Rectangle(138, 18, 104, 84);
	private static final Rectangle C = new Rectangle(358, 28, 42, 44);
	private static final Rectangle D1 = new Rectangle(28, 168, 74, 74);
	private static final Rectangle D2 = new Rectangle(88, 168, 74, 74);

	private final Preferences prefs = Resources.getPreferencesNode();
	private EventRecorder recorder;
	private JFrame frame;
	private ImagePanel panel;

	@BeforeClass
	public static void memoryBaseline() {
		UIHelper.setInitialMemory();
	}

	@Before
	public void setUp() throws Exception {
		prefs.putBoolean(ImageConstants.LIGHT_BACKGROUND, true);
		prefs.putInt(ImageConstants.DILATION_COUNT, 2);
		prefs.putInt(ImageConstants.BOUNDING_BOX_PADDING, 10);
		prefs.putInt(ImageConstants.BOUNDING_BOX_MIN_AREA, 400);
		prefs.putBoolean(ImageConstants.BOUNDING_BOX_EXCLUDE_MAXIMUM, false);
		// Boxes are joined once their overlap reaches this share of a box. D1 and D2 overlap by 14
		// by 74, which is 1036 of 5476 or about 19%, so at 0.25 they stay apart.
		prefs.putFloat(ImageConstants.BOUNDING_BOX_MIN_OVERLAP_AREA, 0.25f);
		recorder = new EventRecorder();
		EventQueue.invokeAndWait(() -> {
			panel = new ImagePanel();
			frame = new JFrame();
			frame.add(panel);
		});
	}

	@After
	public void tearDown() throws Exception {
		EventQueue.invokeAndWait(() -> frame.dispose());
		recorder.close();
		for (String key : KEYS) {
			prefs.remove(key);
		}
	}

	/** White page: A split by a thin white line, B with a white hole, C over the right edge, D1 and D2 10 px apart. */
	static BufferedImage page() {
		BufferedImage img = blank(400, 300);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(30, 30, 60, 40);
		g.fillRect(150, 30, 80, 60);
		g.fillRect(370, 40, 20, 20);
		g.fillRect(40, 180, 50, 50);
		g.fillRect(100, 180, 50, 50);
		g.setColor(Color.WHITE);
		// The 2 px white line at x 59..61 splits A's stamp, and the 40x20 white hole lies inside
		// B's stamp; each still yields one box.
		g.fillRect(59, 30, 2, 40);
		g.fillRect(170, 50, 40, 20);
		g.dispose();
		return img;
	}

	static BufferedImage blank(int width, int height) {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.dispose();
		return img;
	}

	/** Runs the action on the EDT and returns the boxes the IMAGE_PROCESSED event carried. */
	private List<Rectangle> process(Runnable action) throws Exception {
		recorder.clear();
		EventQueue.invokeAndWait(action);
		// Detection runs on a worker, so the test waits up to 20 seconds for its event.
		List<Rectangle> boxes = recorder.await(EventType.IMAGE_PROCESSED, 20000).getData();
		EventRecorder.flush();
		return boxes;
	}

	@Test
	public void settingAnImageShowsAPaddedBoxAroundEachStampInReadingOrder() throws Exception {
		List<Rectangle> boxes = process(() -> panel.setImage(page()));
		// Reading order puts the top row A, B, C from left to right first, then D1 and D2.
		assertEquals(Arrays.asList(A, B, C, D1, D2), boxes);
		assertEquals(boxes, panel.getBurstingOverlays());
	}

	@Test
	public void regenerateFollowsTheBoundingBoxSettings() throws Exception {
		process(() -> panel.setImage(page()));
		prefs.putInt(ImageConstants.BOUNDING_BOX_MIN_AREA, 1000);
		prefs.putFloat(ImageConstants.BOUNDING_BOX_MIN_OVERLAP_AREA, 0.1f);
		// Regenerate reruns detection on the same image with the changed settings, and D1 and D2
		// merge into one box running from 28 to 162.
		process(() -> panel.getBtnRegenerateButton().doClick());
		// C (24x24 once dilated) is under the minimum area; D1 and D2 overlap by 19%, so they join.
		assertEquals(Arrays.asList(A, B, new Rectangle(28, 168, 134, 74)), panel.getBurstingOverlays());

		// A stamp covering 90% of the page is dropped when large boxes are excluded.
		prefs.putBoolean(ImageConstants.BOUNDING_BOX_EXCLUDE_MAXIMUM, true);
		// 0.85 of 400x300 is 102000, and the 360x300 stamp covers 108000. The other stamp grows by
		// 7 a side, so 375,20 20x40 becomes 368,13 34x54, clipped at x 400 to a width of 32.
		prefs.putFloat(ImageConstants.BOUNDING_BOX_MAX_AREA, 0.85f);
		prefs.putInt(ImageConstants.BOUNDING_BOX_PADDING, 5);
		BufferedImage large = blank(400, 300);
		Graphics2D g = large.createGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, 360, 300);
		g.fillRect(375, 20, 20, 40);
		g.dispose();
		process(() -> panel.setImage(large));
		assertEquals(Arrays.asList(new Rectangle(368, 13, 32, 54)), panel.getBurstingOverlays());
	}

	@Test
	public void boxesAreScaledToTheZoom() throws Exception {
		// At zoom 0.5 each box is halved with rounding down: A becomes 9,9 42x32 and D2 88,168
		// 74x74 becomes 44,84 37x37.
		List<Rectangle> boxes = process(() -> new RegenerateBoundingBoxesTask(page(), 0.5f).execute());
		assertEquals(new Rectangle(9, 9, 42, 32), boxes.get(0));
		assertEquals(new Rectangle(44, 84, 37, 37), boxes.get(4));
	}

	@Test
	public void aBlankPageShowsTheNoBoundingBoxDialog() throws Exception {
		AtomicReference<NoBoundingBoxDialog> shown = new AtomicReference<NoBoundingBoxDialog>();
		// A watcher thread polls the open windows every 20 ms for up to 20 seconds, records the
		// first showing NoBoundingBoxDialog, queues a click on its OK button, and then stops.
		Thread closer = new Thread(() -> {
			long end = System.currentTimeMillis() + 20000;
			while (shown.get() == null && System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					if (w instanceof NoBoundingBoxDialog && w.isShowing()) {
						shown.set((NoBoundingBoxDialog) w);
						EventQueue.invokeLater(() -> ((NoBoundingBoxDialog) w).getBtnOk().doClick());
					}
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		closer.start();
		List<Rectangle> boxes = process(() -> panel.setImage(blank(120, 90)));
		closer.join();
		assertTrue(boxes.isEmpty());
		assertNotNull("no NoBoundingBoxDialog shown", shown.get());
		assertTrue(panel.getBurstingOverlays().isEmpty());
	}

	@Test
	public void resizeConjoinWidensEveryRowToTheCommonEdges() throws Exception {
		process(() -> panel.setImage(page()));
		prefs.putBoolean(ImageConstants.CONJOIN_STAMPS, true);
		// SELECTION_RESIZED with CONJOIN_STAMPS set must enable the resize-conjoin button before
		// it is clicked.
		EventBus.publish(new ApplicationEvent(EventType.SELECTION_RESIZED));
		EventRecorder.flush();
		assertTrue(panel.getBtnResizeConjoinButton().isEnabled());
		process(() -> panel.getBtnResizeConjoinButton().doClick());
		// Each box keeps its own y and height but spans from 18, the leftmost edge (A), to 400,
		// C's clipped right edge, which gives a width of 382.
		List<Rectangle> expected = Arrays.asList(new Rectangle(18, 18, 382, 64), new Rectangle(18, 18, 382, 84),
				new Rectangle(18, 28, 382, 44), new Rectangle(18, 168, 382, 74), new Rectangle(18, 168, 382, 74));
		assertEquals(expected, panel.getBurstingOverlays());
	}

	@Test
	public void aRemovedBoxIsNeverSelectedAgain() throws Exception {
		process(() -> panel.setImage(page()));
		ImagePreview preview = panel.getImagePreview();
		// The preview is given its preferred size so that the clicks below land inside it.
		EventQueue.invokeAndWait(() -> preview.setSize(preview.getPreferredSize()));
		// 50,50 lies inside A, which is then deleted.
		click(preview, 50, 50);
		EventQueue.invokeAndWait(() -> preview.deleteSelected());
		// A second click on a selected box selects the next one under the pointer, if any.
		click(preview, 180, 50);
		click(preview, 180, 50);
		// After the two clicks the selected box must still be one inside the preview, not the
		// removed one.
		assertSame(preview, SelectionBox.getSelected().getParent());

		// Regenerate rebuilds all the boxes, and the same selection check then runs against the
		// new set.
		process(() -> panel.getBtnRegenerateButton().doClick());
		click(preview, 180, 50);
		click(preview, 180, 50);
		assertSame(preview, SelectionBox.getSelected().getParent());
	}

	@Test
	public void aQuickSecondZoomKeepsImageAndBoxesTogether() throws Exception {
		BufferedImage large = blank(1600, 1200);
		Graphics2D g = large.createGraphics();
		g.drawImage(page(), 0, 0, 1600, 1200, null);
		g.dispose();
		// The page is drawn four times larger, so the boxes are detected on a 1600-wide image.
		List<Rectangle> boxes = process(() -> panel.setImage(large));
		// Two presses while the first zoom is still scaling (doClick would hold each one for 68 ms).
		EventQueue.invokeAndWait(() -> {
			// Both zoom actions run in one EDT task, so the second starts while the first is still
			// scaling.
			panel.getBtnZoomOutButton().getAction().actionPerformed(null);
			panel.getBtnZoomOutButton().getAction().actionPerformed(null);
		});
		// Scaling ends when the panel is enabled again; the wait after it lets a second worker end.
		for (int i = 0; i < 100 && !(panel.isEnabled() && panel.getImagePreview().getImage() != null); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(500);
		EventRecorder.flush();
		// The boxes lie over their stamps in the image shown, and the zoom is that image's.
		int width = panel.getImagePreview().getImage().getWidth();
		List<Rectangle> shown = new ArrayList<Rectangle>();
		List<Rectangle> normalized = new ArrayList<Rectangle>();
		for (Rectangle r : boxes) {
			// The expected preview boxes scale each full-size box by width/1600 with integer
			// division. The panel's stored boxes are those scaled back up, with the same rounding
			// loss.
			Rectangle s = new Rectangle(r.x * width / 1600, r.y * width / 1600, r.width * width / 1600, r.height * width / 1600);
			shown.add(s);
			normalized.add(new Rectangle(s.x * 1600 / width, s.y * 1600 / width, s.width * 1600 / width, s.height * 1600 / width));
		}
		assertEquals(shown, panel.getImagePreview().getBurstingOverlays());
		assertEquals(normalized, panel.getBurstingOverlays());
	}

	@Test
	public void draggingTheInsideOfASelectedBoxMovesIt() throws Exception {
		process(() -> panel.setImage(page()));
		ImagePreview preview = panel.getImagePreview();
		EventQueue.invokeAndWait(() -> preview.setSize(preview.getPreferredSize()));
		click(preview, 50, 50);
		SelectionBox box = SelectionBox.getSelected();
		// A press at 32,32 inside the selected A box followed by a drag to 42,37 moves it by 10,5,
		// from 18,18 to 28,23, with its size unchanged.
		EventQueue.invokeAndWait(() -> box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_PRESSED, 0, 0, 32, 32, 1, false)));
		Thread.sleep(50);
		EventQueue.invokeAndWait(() -> box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_DRAGGED, 0, 0, 42, 37, 1, false)));
		assertEquals(new Rectangle(28, 23, 84, 64), box.getBounds());
	}

	@Test
	public void createModeKeepsItsCrosshairWhileThePointerMoves() throws Exception {
		process(() -> panel.setImage(page()));
		ImagePreview preview = panel.getImagePreview();
		EventQueue.invokeAndWait(() -> {
			// After entering create mode, a move over empty space at 300,250 must not replace the
			// crosshair cursor.
			panel.getBtnCreateButton().doClick();
			preview.dispatchEvent(new MouseEvent(preview, MouseEvent.MOUSE_MOVED, 0, 0, 300, 250, 0, false));
		});
		assertEquals(Cursor.CROSSHAIR_CURSOR, preview.getCursor().getType());
	}

	/** Clicks the preview at x, y as its mouse adapter receives it. */
	private static void click(ImagePreview preview, int x, int y) throws Exception {
		// The first registered mouse listener is called directly, so no real pointer or shown
		// window is needed.
		EventQueue.invokeAndWait(() -> preview.getMouseListeners()[0].mouseClicked(
				new MouseEvent(preview, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false)));
	}
}
