/*
 * Transparent bordered rectangle marking a selection region; each box forwards its mouse events
 * through UIHelper and listens on the event bus for selection events. A static selected field
 * shared by every box holds the current selection, and a static counter gives each new box a
 * numbered name. On a selection event every subscribed box redraws its own border, so only the
 * chosen one turns red.
 */
package org.eldenia.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.eldenia.events.ApplicationEvent;
import org.eldenia.events.SelectionEvent;
import org.eldenia.image.ImageConstants;

public class SelectionBox extends JPanel {
	public static final Color STANDARD_BORDER = Color.CYAN;
	static int creationCount = 0;
	static SelectionBox selected = null;

	/**
	 * @param d Initial size of the panel.
	 */
	public SelectionBox(java.awt.Dimension d) {
		AnnotationProcessor.process(this);
		setOpaque(false);
		setBorder(new LineBorder(STANDARD_BORDER));
		setSize(d);
		MouseAdapter smListener = new SelectionMouseListener();
		addMouseListener(smListener);
		addMouseMotionListener(smListener);
		// Post-increment gives the first box suffix 0; after reset the numbering restarts, so
		// names can repeat those of earlier boxes.
		setName(ImageConstants.SELECTION_BOX + creationCount++);
	}

	/**
	 * Gets the selection box that is selected.
	 * @return
	 */
	public static SelectionBox getSelected() {
		return selected;
	}

	public static void clear() {
		// Unsubscribes the selected box from the event bus, so it stops reacting to later
		// selection events; reset calls this only when a box is selected.
		AnnotationProcessor.unprocess(selected);
		selected = null;
	}

	/**
	 * Resets the selection box creation state.
	 */
	public static void reset() {
		if (selected != null) {
			clear();
		}
		creationCount = 0;
	}

	/**
	 * Handles the mouse listener for the selection box.
	 */
	protected class SelectionMouseListener extends MouseAdapter {
		public void mouseExited(MouseEvent e) {
			UIHelper.propagateMouseEvent(e,"mouseExited");
		}

		public void mouseClicked(MouseEvent e) {
			UIHelper.propagateMouseEvent(e,"mouseClicked");
		}

		public void mouseReleased(MouseEvent e) {
			UIHelper.propagateMouseEvent(e,"mouseReleased");
		}

		public void mousePressed(MouseEvent e) {
			UIHelper.propagateMouseEvent(e,"mousePressed");
		}

		public void mouseDragged(MouseEvent e) {
			UIHelper.propagateMouseEvent(e,"mouseDragged");
		}

		public void mouseMoved(MouseEvent e) {
			UIHelper.propagateMouseEvent(e,"mouseMoved");
		}
	}

	public void resize(Point location,java.awt.Dimension size) {
		setLocation(location);
		setSize(size);
		// Other listeners learn of the new bounds only through this event; a plain setLocation or
		// setSize publishes nothing.
		EventBus.publish(new ApplicationEvent(ApplicationEvent.EventType.SELECTION_RESIZED));
	}

    /**
     * Handles an selection event for Selection Boxes.
     * @param event The selection event that transpired.
     */
    @EventSubscriber(eventClass=SelectionEvent.class)
    public void onSelection(SelectionEvent event) {
    	// handle selection of selection boxes
    	if (event.getObject() instanceof SelectionBox) {
    		SelectionBox box = event.getObject();
    		if (box.equals(this)) {
    			setBorder(new LineBorder(Color.RED,2,false));
    		}
    		else {
    			setBorder(new LineBorder(STANDARD_BORDER));
    		}
    		SelectionBox.selected = box;
    	}
    	else if (event.getObject() == null && selected != null) {
    		// A null object clears the selection by giving the previously selected box its cyan
    		// border back. Every box runs this branch, but the first one nulls selected, so the
    		// rest skip it.
    		selected.setBorder(new LineBorder(STANDARD_BORDER));
    		selected = null;
    	}
    }

}
