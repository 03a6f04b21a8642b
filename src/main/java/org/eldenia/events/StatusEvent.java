/*
 * Reports status or progress with a kind, an untyped payload and an optional source; the
 * two-argument constructor leaves the source null.
 */
package org.eldenia.events;

public class StatusEvent {

    private Object data;
    private StatusType type;
    private Object source;

    public enum StatusType { Loading, Loaded, Message, Progress, Finished, Conflicts, MaximumProgress, ShowBusy}

    public StatusEvent(StatusType type, Object object) {
        this.type = type;
        data = object;
    }

    public StatusEvent(Object source, StatusType type, Object object) {
        this(type, object);
        this.source = source;
    }

    public StatusType getType() {
        return type;
    }

    /**
     * Unchecked cast; the caller's assignment decides the type.
     */
    public <X> X getSource() { return (X) source; }

    public <X> X getData() { return (X) data; }


}
