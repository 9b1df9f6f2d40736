package com.elrorio.inet;

import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;

public interface HostEventListener extends EventHandler {

    void handle(HostEvent aHostEvent, EventContext aCtx) throws EventException;

}
