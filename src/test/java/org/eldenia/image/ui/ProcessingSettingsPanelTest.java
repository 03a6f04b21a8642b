/*
 * Checks that ProcessingSettingsPanel and BoundingBoxSettingsPanel read values placed in the
 * preferences node and write widget changes back to it. Each test seeds the node directly and
 * loads a fresh panel, and tearDown removes all four keys so the seeded values stay out of other
 * tests.
 */
package org.eldenia.image.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.prefs.Preferences;

import org.eldenia.Resources;
import org.eldenia.image.ImageConstants;
import org.junit.After;
import org.junit.Test;

/**
 * The processing and boxes tabs load and save the detection settings under the keys ImagePlusProcessor reads.
 */
public class ProcessingSettingsPanelTest {
	private final Preferences prefs = Resources.getPreferencesNode();

	@After
	public void tearDown() {
		prefs.remove(ImageConstants.LIGHT_BACKGROUND);
		prefs.remove(ImageConstants.DILATION_COUNT);
		prefs.remove(ImageConstants.BOUNDING_BOX_MAX_AREA);
		prefs.remove(ImageConstants.BOUNDING_BOX_MIN_OVERLAP_AREA);
	}

	@Test
	public void loadsAndSavesPaperModeAndDilationCount() {
		prefs.putBoolean(ImageConstants.LIGHT_BACKGROUND, false);
		prefs.putInt(ImageConstants.DILATION_COUNT, 7);
		ProcessingSettingsPanel panel = new ProcessingSettingsPanel();
		panel.loadSettings();
		assertFalse(panel.getLightBackgroundCheckbox().isSelected());
		// The boxed 7 is compared with the spinner's value by equals, so the spinner must hold an
		// Integer.
		assertEquals(7, panel.getDilationCountSpinner().getValue());

		panel.getLightBackgroundCheckbox().setSelected(true);
		panel.getDilationCountSpinner().setValue(3);
		// Saving must write both the checkbox and the spinner back: true and 3 replace the seeded
		// false and 7.
		panel.saveSettings();
		assertTrue(prefs.getBoolean(ImageConstants.LIGHT_BACKGROUND, false));
		assertEquals(3, prefs.getInt(ImageConstants.DILATION_COUNT, -1));
	}

	@Test
	public void boxesTabLabelsShowBothLoadedSliderValues() {
		prefs.putFloat(ImageConstants.BOUNDING_BOX_MAX_AREA, 0.5f);
		prefs.putFloat(ImageConstants.BOUNDING_BOX_MIN_OVERLAP_AREA, 0.4f);
		BoundingBoxSettingsPanel panel = new BoundingBoxSettingsPanel();
		panel.loadSettings();
		// The fractions are shown as percentages: 0.5f becomes "50% of the page" and 0.4f becomes
		// "40% of the smaller box".
		assertEquals("50% of the page", panel.getMaxSizeValue().getText());
		assertEquals("40% of the smaller box", panel.getMinimumOverlayAreaSizeValue().getText());
	}
}
