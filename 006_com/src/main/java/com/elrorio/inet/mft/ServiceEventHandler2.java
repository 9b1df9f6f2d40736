package com.elrorio.inet.mft;

import com.elrorio.util.CancellableHandler;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public interface ServiceEventHandler2 extends CancellableHandler {
    void handleEvent(ServiceEvent event, EventContext eventContext) throws EventException;
}
