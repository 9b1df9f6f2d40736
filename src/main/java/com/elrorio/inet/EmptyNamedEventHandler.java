package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface EmptyNamedEventHandler extends EventHandler {
    void handle11(EmptyNamedEvent event);
}
