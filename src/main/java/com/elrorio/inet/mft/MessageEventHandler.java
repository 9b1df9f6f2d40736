package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface MessageEventHandler extends EventHandler {

    void handle(ByteDataEvent event);
}
