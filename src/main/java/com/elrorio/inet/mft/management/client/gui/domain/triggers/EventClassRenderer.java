/*
 * Renders event classes through ClassRenderer with the suffix "Event".
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

public class EventClassRenderer extends ClassRenderer {

    private static final String EVENT_CLASS_SUFFIX = "Event";

    public EventClassRenderer() {
        super(EVENT_CLASS_SUFFIX);
    }

}
