package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface KeyResultHandler extends EventHandler {

    void handleResult(TestKeystoreRequest dispatcher);
    
}
