package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface KeyEditHandler extends EventHandler {

    void handleResult(KeystoreUploadRequest dispatcher);
    
}
