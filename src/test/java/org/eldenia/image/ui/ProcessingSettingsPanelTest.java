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
 * The processing tab loads and saves the detection settings under the keys ImagePlusProcessor reads.
 */
public class ProcessingSettingsPanelTest {
	private final Preferences prefs = Resources.getPreferencesNode();

	@After
	public void tearDown() {
		prefs.remove(ImageConstants.LIGHT_BACKGROUND);
		prefs.remove(ImageConstants.DILATION_COUNT);
	}

	@Test
	public void loadsAndSavesPaperModeAndDilationCount() {
		prefs.putBoolean(ImageConstants.LIGHT_BACKGROUND, false);
		prefs.putInt(ImageConstants.DILATION_COUNT, 7);
		ProcessingSettingsPanel panel = new ProcessingSettingsPanel();
		panel.loadSettings();
		assertFalse(panel.getLightBackgroundCheckbox().isSelected());
		assertEquals(7, panel.getDilationCountSpinner().getValue());

		panel.getLightBackgroundCheckbox().setSelected(true);
		panel.getDilationCountSpinner().setValue(3);
		panel.saveSettings();
		assertTrue(prefs.getBoolean(ImageConstants.LIGHT_BACKGROUND, false));
		assertEquals(3, prefs.getInt(ImageConstants.DILATION_COUNT, -1));
	}
}
