package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

/**
 * Handler of {@link AccountPasswordEvent} events.
 *
 */
public interface AccountPasswordEventHandler extends EventHandler {

    /**
     * Handles password event.
     *
     * @param event event
     */
    void handle(AccountPasswordEvent event);
}
