package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * A {@link com.elrorio.util.event.EventHandler} sub-type
 * for a single type of event.
 */
public interface TypedEventHandler extends EventHandler {

    /**
     * Handles the given event.
     *
     * @param event the event to handle
     */
    void onEvent(Message2 event);
}
