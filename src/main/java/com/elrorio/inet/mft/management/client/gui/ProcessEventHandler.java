package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ProcessEventHandler extends EventHandler {

    void handle(AccountsLoadEvent event);
}
