package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface AuthorizationEventHandler extends EventHandler {

    public void handleAuthorizationEvent(AuthorizationEvent evt);

}
