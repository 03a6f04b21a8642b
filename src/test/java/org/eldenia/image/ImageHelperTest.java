/*
 * Exercises ImageHelper's cutting, combining and scaling on a 30x20 grey ABGR page that carries a
 * red square r1 and a blue square r2. The cut helper stores the three conjoin preferences and runs
 * SubImageCreationTask. It then waits on the EventRecorder for the CREATE_SUBMIMAGES event and
 * checks the map of copies to boxes that the event carries. tearDown removes those preferences so
 * later tests see defaults again. The other tests call createSubImages, createCombinedImage and
 * getScaledInstance directly, without the event bus.
 */
package org.eldenia.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import org.eldenia.EventRecorder;
import org.eldenia.Resources;
import org.eldenia.events.ApplicationEvent.EventType;
import org.eldenia.image.ui.tasks.SubImageCreationTask;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ImageHelperTest {
	/**
	 * These are ARGB ints as getRGB returns them for opaque pixels, so they can be compared
	 * directly with its results.
	 */
	private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREY = 0xFF808080, WHITE = 0xFFFFFFFF;
	private final Rectangle r1 = new Rectangle(2, 2, 6, 6);
	private final Rectangle r2 = new Rectangle(20, 10, 6, 6);
	private BufferedImage page;
	private EventRecorder recorder;

	@Before
	public void setUp() {
		// Not an RGB page, so the copies must be converted.
		page = new BufferedImage(30, 20, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g = page.createGraphics();
		g.setColor(new Color(GREY));
		g.fillRect(0, 0, 30, 20);
		g.setColor(new Color(RED));
		g.fill(r1);
		g.setColor(new Color(BLUE));
		g.fill(r2);
		g.dispose();
		recorder = new EventRecorder();
	}

	@After
	public void tearDown() {
		recorder.close();
		Preferences prefs = Resources.getPreferencesNode();
		prefs.remove("conjoin-stamps");
		prefs.remove("conjoin-single");
		prefs.remove("conjoin-rows");
	}

	private List<BufferedImage> cut(boolean conjoin, boolean single, boolean rows) throws Exception {
		Preferences prefs = Resources.getPreferencesNode();
		prefs.putBoolean("conjoin-stamps", conjoin);
		prefs.putBoolean("conjoin-single", single);
		prefs.putBoolean("conjoin-rows", rows);
		recorder.clear();
		// r2 is listed before r1, so a result in box order can be told apart from one in page
		// order.
		new SubImageCreationTask(page, new ArrayList<Rectangle>(Arrays.asList(r2, r1))).execute();
		Map<BufferedImage, Rectangle> map = recorder.await(EventType.CREATE_SUBMIMAGES, 5000).getData();
		// The tests index this list, so they rely on the map giving its keys back in the order the
		// boxes were passed.
		List<BufferedImage> images = new ArrayList<BufferedImage>(map.keySet());
		for (BufferedImage image : images) {
			// Every copy is expected as TYPE_INT_RGB, whatever the type of the page.
			assertEquals(BufferedImage.TYPE_INT_RGB, image.getType());
		}
		return images;
	}

	private static void assertCut(BufferedImage image, int width, int height, int rgb) {
		assertEquals(width, image.getWidth());
		assertEquals(height, image.getHeight());
		assertEquals(rgb, image.getRGB(0, 0));
	}

	/**
	 * The combined image spans 2,2 to 26,16, white between the stamps.
	 */
	private static void assertCombined(BufferedImage image) {
		// The union of r1 (2..8) and r2 (20..26 by 10..16) gives 26-2 = 24 and 16-2 = 14. Relative
		// to 2,2, r1's corner falls at 0,0 and r2's corner at 20,10 falls at 18,8, while 10,0 lies
		// in the gap between the stamps.
		assertEquals(24, image.getWidth());
		assertEquals(14, image.getHeight());
		assertEquals(RED, image.getRGB(0, 0));
		assertEquals(BLUE, image.getRGB(18, 8));
		assertEquals(WHITE, image.getRGB(10, 0));
	}

	@Test
	public void cutsAndCombinesForEachConjoinSetting() throws Exception {
		// plain: one copy per box, in the list's order
		List<BufferedImage> images = cut(false, true, true);
		assertEquals(2, images.size());
		assertCut(images.get(0), 6, 6, BLUE);
		assertCut(images.get(1), 6, 6, RED);

		// all stamps: the combined image alone
		images = cut(true, true, false);
		assertEquals(1, images.size());
		assertCombined(images.get(0));

		// all stamps with rows: the boxes, then the combined image
		images = cut(true, true, true);
		assertEquals(3, images.size());
		assertCut(images.get(0), 6, 6, BLUE);
		assertCombined(images.get(2));

		// rows only: the boxes alone
		images = cut(true, false, true);
		assertEquals(2, images.size());
		assertCut(images.get(1), 6, 6, RED);
	}

	@Test
	public void boxesAreClippedAtTheImageEdge() {
		// right runs from 26..36 by 16..26, so only 4x4 of it lies inside the 30x20 page; left
		// runs from -3..3 by -2..3, which leaves 3x3.
		Rectangle right = new Rectangle(26, 16, 10, 10);
		Rectangle left = new Rectangle(-3, -2, 6, 5);
		Map<BufferedImage, Rectangle> map = ImageHelper.createSubImages(page, Arrays.asList(right, left));
		List<BufferedImage> images = new ArrayList<BufferedImage>(map.keySet());
		assertCut(images.get(0), 4, 4, GREY);
		assertCut(images.get(1), 3, 3, GREY);
		// The map value is the very Rectangle object that was passed in.
		assertSame(right, map.get(images.get(0)));

		// a box cut at the left and top edges is placed at the edge, not at its negative corner
		BufferedImage combined = ImageHelper.createCombinedImage(map);
		// The clipped boxes cover 0..3 and 26..30 across, and 0..3 and 16..20 down, so the
		// combined image is the whole 30x20.
		assertEquals(30, combined.getWidth());
		assertEquals(20, combined.getHeight());
		// Red at 2,2 is r1's corner inside the 3x3 left cut, and it appears at its page position
		// only if that cut was placed at 0,0.
		assertEquals(RED, combined.getRGB(2, 2));
		assertEquals(WHITE, combined.getRGB(3, 3));
		assertEquals(GREY, combined.getRGB(26, 16));
	}

	@Test
	public void scalesByRatio() {
		// With a ratio of 0.5, 30x20 becomes 15x10.
		BufferedImage half = ImageHelper.getScaledInstance(page, 0.5f);
		assertEquals(15, half.getWidth());
		assertEquals(10, half.getHeight());
	}
}
