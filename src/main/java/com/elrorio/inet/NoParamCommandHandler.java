package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface NoParamCommandHandler extends EventHandler {
    void handleEvent(NoParamCommand event);
}
