package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface SessionEventHandler extends EventHandler {

    public void handleSessionEvent(SessionEvent event);
}
