package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface EmailServiceEventHandler extends EventHandler {
    void writeState(EmailServiceStateEvent event);
}
