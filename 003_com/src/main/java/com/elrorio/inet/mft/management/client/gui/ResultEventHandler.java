package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ResultEventHandler extends EventHandler {

    void handleResult(AccountsEvent param);
}
