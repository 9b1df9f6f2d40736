package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface SessionEventListener extends EventHandler {

    void handleSessionEvent(SessionChangeEvent event);
}
