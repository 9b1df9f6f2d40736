package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * listener interface for events
 *
 * @see HandlerEvent
 */
public interface ConnectionEventHandler extends EventHandler {

    /**
     * handles the given event
     *
     * @param event event to be handled
     */
    void handleEvent(HandlerEvent event);
}
