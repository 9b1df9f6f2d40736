package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

/** Event handler for password events. */
public interface PasswordEventHandler extends EventHandler {

    /** Handles an event.
     *
     * @param event Event to be handled. */
    void handle(PasswordEvent event);
}
