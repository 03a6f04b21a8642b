/*
 * Checks ImageData's text form: the default prints as "300x300", a horizontal-by-vertical string
 * reads back into both DPI values, and text without two numbers separated by a lowercase x is
 * rejected.
 */
package org.eldenia.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ImageDataTest {

	@Test
	public void textFormIsHorizontalByVerticalDpiAndReadsBack() {
		assertEquals("300x300", new ImageData().toString());
		ImageData data = ImageData.fromString(new ImageData(150, 600).toString());
		assertEquals(150, data.getDPIx());
		assertEquals(600, data.getDPIy());
		// Only the first two parts are read, so "1x2x3" comes back as 1 by 2.
		assertEquals("1x2", ImageData.fromString("1x2x3").toString());
	}

	@Test
	public void textWithoutTwoLowercaseXSeparatedNumbersIsRejected() {
		for (String text : new String[] { "300X300", "300", "" }) {
			try {
				ImageData.fromString(text);
				fail(text + " was read");
			} catch (IllegalArgumentException expected) {
			}
		}
		// Here the separator is present but the parts are not digits, so the failure comes from
		// number parsing and the narrower NumberFormatException is expected.
		try {
			ImageData.fromString("axb");
			fail("axb was read");
		} catch (NumberFormatException expected) {
		}
	}
}
