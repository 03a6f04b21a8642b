/*
 * Carries an application-wide notification: one kind from a fixed set of types, plus an optional
 * payload and origin object, both untyped. The constructors chain, so data and source stay null
 * when they are not given.
 */
package org.eldenia.events;

public class ApplicationEvent {

    private EventType type;
    private Object data;
    private Object source;


    public enum EventType {
        APPLICATION_EXIT, SELECTION, SELECTION_RESIZED, CONJOIN_STAMPS, CONJOIN_RESIZE, CREATE_OVERLAY,
        BURST_ROW_SELECTED, BURST_ELEMENT_SELECTED, BURST_DIRECTORY_CHOICE, BURST_START, BURST_FINISHED,
        CREATE_SUBMIMAGES, IMAGE_PROCESSED, IMAGE_REGENERATE, IMAGE_ROTATED, FILENAME_TAB, CONFLICTS_RESULT,
        CONFLICTS_PROCESSED, PREVIEW_PROCESSED, FOLDER_TARGETS_PROCESSED, FOLDER_TARGETS_VALID,
        LICENSE_INFO_PROCESSED, GENERATE_FILENAMES, OUT_OF_MEMORY_ERROR, RESET_SESSION }

    public ApplicationEvent(EventType type) {
        this.type = type;
    }

    public ApplicationEvent(EventType type, Object data) {
        this(type);
        this.data = data;
    }

    public ApplicationEvent(EventType type, Object data, Object source) {
        this(type, data);
        setSource(source);
    }


    public void setSource(Object source) {
        this.source = source;
    }

    public EventType getType() {
        return type;
    }

    /**
     * The cast is unchecked, so the caller's assignment picks the type, and a mismatch raises
     * ClassCastException at that assignment rather than here.
     */
    public <X> X getSource() {
        return (X) source;
    }

    public <X> X getData() {
        return (X) data;
    }


}
