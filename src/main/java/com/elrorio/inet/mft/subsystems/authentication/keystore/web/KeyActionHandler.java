package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface KeyActionHandler extends EventHandler {

    void handleResult(KeyPairRequest dispatcher);
    
}
