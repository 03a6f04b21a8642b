/*
 * Wraps a selected object, returned through an unchecked cast to the caller's type.
 */
package org.eldenia.events;

public class SelectionEvent {
    private Object selected;

    public SelectionEvent(Object selected) {
        this.selected = selected;
    }

    public<X> X getObject() { return (X) selected; }
}
