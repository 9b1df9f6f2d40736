package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Listener for handling events.
 */
public interface ConnectionListener extends EventHandler {
    /**
     * Handles the event.
     * @param e The event. Must not be null.
     */
    void onEvent(HandlingEvent e);
}
