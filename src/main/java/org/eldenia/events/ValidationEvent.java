/*
 * Pairs a valid or invalid verdict with the component it concerns; the constructor sets both
 * through public setters, so either can be changed later.
 */
package org.eldenia.events;

import java.awt.Component;

public class ValidationEvent {

    public enum ValidationStatus { Valid, Invalid }

    private ValidationStatus status;
    private Component originator;

    public ValidationEvent(ValidationStatus status, Component comp) {
        setStatus(status);
        setComponent(comp);
    }

    public void setStatus(ValidationStatus status) {
        this.status = status;
    }

    public void setComponent(Component comp) {
        this.originator = comp;
    }

    public ValidationStatus getStatus() {
        return status;
    }

    public Component getComponent() {
        return originator;
    }
}
