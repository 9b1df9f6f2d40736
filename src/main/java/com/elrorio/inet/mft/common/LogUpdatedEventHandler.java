package com.elrorio.inet.mft.common;

import com.elrorio.util.event.EventHandler;

public interface LogUpdatedEventHandler
    extends EventHandler
{
    public abstract void handle(LogUpdatedEvent logupdatedevent);
}
