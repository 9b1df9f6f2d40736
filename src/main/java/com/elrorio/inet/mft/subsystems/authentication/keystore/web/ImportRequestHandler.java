package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface ImportRequestHandler extends EventHandler {

    void handleImportRequest(ImportPublicKeyMsg msg);

}
