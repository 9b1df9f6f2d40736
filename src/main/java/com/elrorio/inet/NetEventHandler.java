package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface NetEventHandler extends EventHandler {

    void handle(PayloadEvent event);
}
