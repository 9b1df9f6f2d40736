package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ServerEventHandler extends EventHandler {
    void handle(ServerEvent event);
}
