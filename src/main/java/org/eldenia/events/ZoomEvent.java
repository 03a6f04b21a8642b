/*
 * Carries a zoom ratio; the 1.0 default is always replaced by the constructor argument.
 */
package org.eldenia.events;

public class ZoomEvent {

    float ratio = 1.0f;

    public ZoomEvent(float zoomRatio) {
        ratio =  zoomRatio;
    }

    public float getRatio() { return ratio; }
}
