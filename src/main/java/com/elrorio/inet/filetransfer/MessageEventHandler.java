package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface MessageEventHandler extends EventHandler {
    void handleEvent(StringEvent2 e);
}
