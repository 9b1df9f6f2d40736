package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ConnectionEventHandler4 extends EventHandler {

    void handle(ItemEvent2 itemEvent);
}
