package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface PrivateKeyRequestHandler extends EventHandler {

    void handlePrivateKeyRequest(DownloadPrivateKeyMsg msg);

}
