package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ChannelEventHandler2 extends EventHandler {

    void handle(Event2 event);
}
