package org.eldenia.image.processing;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.prefs.Preferences;

import org.eldenia.Resources;
import org.eldenia.image.ImageConstants;
import org.junit.After;
import org.junit.Test;

/**
 * Detection on a dark scanner lid: with paperMode off, the lighter parts are the stamps. Boxes come
 * top to bottom, then left to right.
 */
public class ImagePlusProcessorTest {
	private final Preferences prefs = Resources.getPreferencesNode();

	@After
	public void tearDown() {
		prefs.remove(ImageConstants.LIGHT_BACKGROUND);
		prefs.remove(ImageConstants.DILATION_COUNT);
		prefs.remove(ImageConstants.BOUNDING_BOX_PADDING);
		prefs.remove(ImageConstants.BOUNDING_BOX_MIN_AREA);
	}

	@Test
	public void darkBackgroundModeFindsLightStampsOnBlack() {
		prefs.putBoolean(ImageConstants.LIGHT_BACKGROUND, false);
		prefs.putInt(ImageConstants.DILATION_COUNT, 0);
		prefs.putInt(ImageConstants.BOUNDING_BOX_PADDING, 10);
		prefs.putInt(ImageConstants.BOUNDING_BOX_MIN_AREA, 100);
		BufferedImage img = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, 200, 150);
		g.setColor(new Color(230, 220, 200));
		g.fillRect(120, 3, 40, 30);
		g.fillRect(20, 8, 30, 40);
		g.dispose();
		// Padding takes both boxes to the top edge, where they are clipped, so left comes first.
		assertEquals(Arrays.asList(new Rectangle(10, 0, 50, 58), new Rectangle(110, 0, 60, 43)),
				new ImagePlusProcessor().getBoundingBoxes(img));
	}
}
