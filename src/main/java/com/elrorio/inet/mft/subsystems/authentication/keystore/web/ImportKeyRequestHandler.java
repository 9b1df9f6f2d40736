package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface ImportKeyRequestHandler extends EventHandler {

    void handleResult(ImportKeyRequest dispatcher);

}
