package org.eldenia.components.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class FilenameFilter extends DocumentFilter {
	Pattern pattern;

	public FilenameFilter() {
		pattern = Pattern.compile("([.\\w\\s\\d_-]+)"); //$NON-NLS-1$
	}

	public void insertString(DocumentFilter.FilterBypass filterBypass, int offset, String text, AttributeSet attr)
			throws BadLocationException {
		// The whole text must consist of dots, word characters, whitespace or hyphens. Otherwise
		// the insertion is dropped entirely, not trimmed.
		Matcher matcher = pattern.matcher(text);
		if (matcher.matches()) {
			super.insertString(filterBypass, offset, text, attr);
		}
	}

	public void replace(FilterBypass filterBypass, int offset, int length, String text, AttributeSet attrs)
			throws BadLocationException {

		// Same whole-text rule as insertString. A replacement with any other character leaves the
		// document unchanged; an empty or null text only removes the replaced range.
		if (text == null || text.isEmpty() || pattern.matcher(text).matches()) {
			super.replace(filterBypass, offset, length, text, attrs);
		}

	}
}
