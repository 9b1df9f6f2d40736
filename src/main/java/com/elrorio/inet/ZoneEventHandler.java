package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ZoneEventHandler extends EventHandler {
    void handle(EmptyMessage event);
}
