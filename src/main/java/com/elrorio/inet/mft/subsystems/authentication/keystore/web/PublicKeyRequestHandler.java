package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface PublicKeyRequestHandler extends EventHandler {

    void handlePublicKeyRequest(GenerateKeyPairMsg msg);

}
