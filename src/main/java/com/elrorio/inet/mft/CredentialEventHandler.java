package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

/** Event handler for credential events. */
public interface CredentialEventHandler extends EventHandler {

    /** Handles an event.
     *
     * @param event Event to be handled. */
    void handle(CredentialEvent event);
}
