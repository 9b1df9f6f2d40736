package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface StatusEventHandler extends EventHandler {
    void handleStatus(NamedValueEvent event);
}
