package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface KeyStatusHandler extends EventHandler {

    void handleResult(KeyEntryRequest dispatcher);

}
