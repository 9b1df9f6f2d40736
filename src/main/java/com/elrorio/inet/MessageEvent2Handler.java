package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface MessageEvent2Handler extends EventHandler {

    void handle8(MessageEvent2 event);
}
