/*
 * Checks BurstResult as a bean. It is valid only when both directory and filename are non-empty.
 * The relative filename joins the directory, prefix, name, suffix and the extension of the image
 * type. equals and hashCode depend on the image bounds alone.
 */
package org.eldenia.image.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;

import org.eldenia.image.ImageType;
import org.junit.Test;

public class BurstResultTest {

	private static BurstResult result(String directory, String filename) {
		BurstResult r = new BurstResult();
		r.setDirectory(directory);
		r.setFilename(filename);
		r.setImageExtension(ImageType.JPEG);
		return r;
	}

	@Test
	public void validOnlyWithDirectoryAndFilename() {
		assertTrue(result("Canada", "0001").isValid());
		assertFalse(result(null, "0001").isValid());
		assertFalse(result("", "0001").isValid());
		assertFalse(result("Canada", null).isValid());
		assertFalse(result("Canada", "").isValid());
	}

	@Test
	public void relativeFilenameJoinsFolderPrefixNameSuffixAndExtension() {
		BurstResult r = result("Canada", "2026-12-17-0001");
		// The JPEG type gives ".jpg", and prefix and suffix wrap the name inside the directory.
		assertEquals("Canada" + File.separator + "a_2026-12-17-0001_b.jpg", r.getRelativeFilename("a_", "_b"));
		r.setImageExtension(ImageType.PNG);
		assertEquals("Canada" + File.separator + "2026-12-17-0001.png", r.getRelativeFilename("", ""));
	}

	@Test
	public void equalityFollowsImageBoundsOnly() {
		BurstResult a = result("Canada", "one");
		a.setImageBounds(new Rectangle(1, 2, 3, 4));
		// b has no directory or filename but still equals a, while c differs from a only in height
		// and is not equal.
		BurstResult b = result(null, null);
		b.setImageBounds(new Rectangle(1, 2, 3, 4));
		BurstResult c = result("Canada", "one");
		c.setImageBounds(new Rectangle(1, 2, 3, 5));
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		assertNotEquals(a, c);
	}
}
