package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ServiceEventHandler extends EventHandler {

    void handle(HandlerDispatchEvent2 event);

}
