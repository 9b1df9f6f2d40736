package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface HandledEventHandler extends EventHandler {
    void handle(HandledEvent event);
}
