package org.eldenia.components;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.jdesktop.swingx.action.OpenBrowserAction;

/**
 * A clickable component that will open the link in the system's default
 * web browser.
 */
public class LinkLabel extends JLabel {
	private static final String A_HREF = "<a href=\"";
	private static final String HREF_CLOSED = "\">";
	private static final String HREF_END = "</a>";

	public LinkLabel() {
		this("");
	}

	public LinkLabel(String text) {
		// The hand cursor and click handling are added only when browsing is supported; otherwise
		// this is a plain label.
		if (UIHelper.isBrowsingSupported()) {
			setCursor(new Cursor(Cursor.HAND_CURSOR));
			addMouseListener(new LinkMouseListener());
		}
		setText(text);
	}

	@Override
	public void setText(String text) {
		// When browsing is supported, the stored text is the anchor form, e.g. "x" becomes <a
		// href="x">x</a>. getText returns that form, and convertToPlainText depends on it.
		super.setText((UIHelper.isBrowsingSupported()) ?
			UIHelper.convertToMultiline(generateAsLink(text)) :
			text
		);
	}

	private class LinkMouseListener extends MouseAdapter {
		/** The last click time. */
		private long clickTime = 0;

		@Override
		public void mouseClicked(MouseEvent evt) {
			JLabel l = (JLabel) evt.getSource();
			// ignore clicks within two seconds of the last handled one
			if (evt.getWhen() - clickTime < 2000) {
				return;
			}
			OpenBrowserAction browser = new OpenBrowserAction(convertToPlainText(l.getText()));
			browser.actionPerformed(
				new ActionEvent(
					l, evt.getID(), Desktop.Action.BROWSE.toString()
				)
			);
			clickTime = evt.getWhen();
		}
	}

	/**
	 * Converts the link to plain text.
	 * @param s
	 * @return
	 */
	protected String convertToPlainText(String s) {
		// Returns the text between the first href=" and the first ">. Text without these markers
		// makes indexOf return -1, and substring throws.
		return s.substring(s.indexOf(A_HREF) + A_HREF.length(), s.indexOf(HREF_CLOSED));
	}

	/**
	 * Formats a string as hypertext link.
	 * @param s
	 * @return
	 */
	protected String generateAsLink(String s) {
		return A_HREF.concat(s).concat(HREF_CLOSED).concat(s).concat(HREF_END);
	}
}
