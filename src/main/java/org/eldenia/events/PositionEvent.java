/*
 * Wraps a single point, stored as given, for publishing a position.
 */
package org.eldenia.events;

import java.awt.Point;

public class PositionEvent {
    private Point point;

    public PositionEvent(Point p) {
        point = p;
    }

    public Point getPoint() {
        return point;
    }
}
