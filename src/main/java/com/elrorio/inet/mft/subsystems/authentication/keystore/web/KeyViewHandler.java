package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface KeyViewHandler extends EventHandler {

    void handleResult(KeystoreRequest dispatcher);

}
