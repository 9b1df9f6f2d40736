package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

/**
 * Handles property update events.
 *
 */
public interface PropertyEventHandler extends EventHandler {

    /**
     * Handles the property update event.
     *
     * @param accountsEvent property update event.
     */
    void handlePropertyUpdate(AccountsEvent accountsEvent);
}
