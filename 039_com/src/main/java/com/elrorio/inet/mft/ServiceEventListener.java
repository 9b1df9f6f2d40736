package com.elrorio.inet.mft;

import com.elrorio.util.EventException;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventSubscriber;

@SuppressWarnings("unused")
public interface ServiceEventListener extends EventSubscriber {
    void handle(ServiceTransportSentEvent event, EventContext context) throws EventException;
}
