package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface RequestHandler2 extends EventHandler {

    void handle(ConnectionEvent event);

}
