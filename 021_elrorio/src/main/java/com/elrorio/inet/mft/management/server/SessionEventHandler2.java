package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface SessionEventHandler2 extends EventHandler {


    void handleSession(SessionEvent event);


}
