/*
 * Checks that ImageSettingsPanel writes the chosen image type and quality to the shared
 * preferences node and that a new panel reads them back. clear runs before and after each test, so
 * the first load shows the defaults (JPEG, 85) and no saved value leaks into other tests. The type
 * is stored as its enum ordinal and the quality as a fraction, so slider value 40 is saved as
 * 0.4f.
 */
package org.eldenia.image.ui;

import static org.junit.Assert.assertEquals;

import java.util.prefs.Preferences;

import org.eldenia.Resources;
import org.eldenia.image.ImageConstants;
import org.eldenia.image.ImageType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ImageSettingsPanelTest {

	@Before
	@After
	public void clear() {
		Resources.getPreferencesNode().remove(ImageConstants.FILE_EXTENSION);
		Resources.getPreferencesNode().remove(ImageConstants.JPEG_COMPRESSION_RATIO);
	}

	@Test
	public void savesAndLoadsTypeAndQuality() {
		Preferences prefs = Resources.getPreferencesNode();
		ImageSettingsPanel panel = new ImageSettingsPanel();
		panel.loadSettings();
		assertEquals(ImageType.JPEG, panel.getImageTypeSelector().getSelectedItem());
		assertEquals(85, panel.getQualitySlider().getValue());

		panel.getImageTypeSelector().setSelectedItem(ImageType.PNG);
		panel.getQualitySlider().setValue(40);
		panel.saveSettings();
		assertEquals(ImageType.PNG.ordinal(), prefs.getInt(ImageConstants.FILE_EXTENSION, -1));
		assertEquals(0.4f, prefs.getFloat(ImageConstants.JPEG_COMPRESSION_RATIO, -1), 0.001f);

		// A second panel, not the one that saved, must show PNG, 40 and the "40%" label, so the
		// values come from the preferences node rather than from the first panel's widgets.
		ImageSettingsPanel other = new ImageSettingsPanel();
		other.loadSettings();
		assertEquals(ImageType.PNG, other.getImageTypeSelector().getSelectedItem());
		assertEquals(40, other.getQualitySlider().getValue());
		assertEquals("40%", other.getQualityValue().getText());
	}
}
