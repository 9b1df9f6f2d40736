package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ValueEventHandler extends EventHandler {
    public void handle(final ItemsEvent event);
}
