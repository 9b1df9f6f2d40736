package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * An interface that provides event bindings for TextEvent events.
 */
public interface S4Handler extends EventHandler {
    /**
     * Notifies the application that an event has been received.
     *
     * @param e The event's object which contains all the event information.
     */
    void onEvent(TextEvent e);
}
