package com.elrorio.inet.vfs;

import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventSource;

public interface ScopedEventHandler extends EventSource {

    public void handle(ScopedEvent event, EventContext ctx) throws EventException;

}
