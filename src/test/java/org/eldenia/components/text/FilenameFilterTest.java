/*
 * Checks FilenameFilter through a real text-field document. Each insert or replace is accepted or
 * rejected as a unit, and setText with empty or null text still empties the field.
 */
package org.eldenia.components.text;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

import org.junit.Test;

/**
 * The prefix and suffix fields of the burst target dialog take only filename-safe text; any other
 * insertion or replacement is dropped whole.
 */
public class FilenameFilterTest {

	private static Document filteredDocument() {
		// A JTextField's document is an AbstractDocument, which is the type that accepts a
		// DocumentFilter.
		AbstractDocument doc = (AbstractDocument) new JTextField().getDocument();
		doc.setDocumentFilter(new FilenameFilter());
		return doc;
	}

	@Test
	public void filenameSafeTextIsKeptAndAnyOtherIsDroppedWhole() throws Exception {
		Document doc = filteredDocument();

		doc.insertString(0, "Canada 1908_a-b.2", null);
		// Both the appended "x/y" and the prepended "C:" are rejected, so the first text stays as
		// it was.
		doc.insertString(doc.getLength(), "x/y", null);
		doc.insertString(0, "C:", null);
		assertEquals("Canada 1908_a-b.2", doc.getText(0, doc.getLength()));

		((AbstractDocument) doc).replace(0, 6, "France*", null);
		// The replace with "France*" is dropped as a whole, so "Canada" is not removed either. The
		// plain "France" then replaces the six characters of "Canada".
		assertEquals("Canada 1908_a-b.2", doc.getText(0, doc.getLength()));
		((AbstractDocument) doc).replace(0, 6, "France", null);
		assertEquals("France 1908_a-b.2", doc.getText(0, doc.getLength()));
	}

	@Test
	public void settingEmptyOrNullTextClearsTheField() {
		JTextField field = new JTextField("Canada");
		((AbstractDocument) field.getDocument()).setDocumentFilter(new FilenameFilter());
		// Clearing the field must get past the filter even though the new text is empty.
		field.setText("");
		assertEquals("", field.getText());
		field.setText("France");
		field.setText(null);
		assertEquals("", field.getText());
	}
}
