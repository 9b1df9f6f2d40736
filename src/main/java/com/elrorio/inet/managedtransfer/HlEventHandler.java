package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventHandler;

public interface HlEventHandler extends EventHandler {

    void handle(GroupEvent2 event);
}
