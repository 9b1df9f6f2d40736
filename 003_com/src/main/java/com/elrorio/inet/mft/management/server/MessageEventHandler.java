package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface MessageEventHandler extends EventHandler {

    public abstract void handle(MessageEvent message_event);
}
