package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface KeyRequestHandler extends EventHandler {

    void handleResult(ValidateKeystoreRequest dispatcher);

}
