package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface PositionEventHandler extends EventHandler {

    void handle12(PositionCommand event);
}
