package com.elrorio.inet.mft.common;

import com.elrorio.util.event.EventHandler;

public interface LogRotatedEventHandler
    extends EventHandler
{
    public abstract void handle(LogRotatedEvent logrotatedevent);
}
