package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

/**
 * Event handler for {@link ItemListEvent}.
 *
 */
public interface FileEventHandler extends EventHandler {

    /**
     * Handles event
     *
     * @param event given event
     */
    void handleEvent(ItemListEvent event);
}
