package com.elrorio.inet.mft.common;

import com.elrorio.util.event.EventHandler;

public interface ServiceLocatorEventHandler
    extends EventHandler
{
    public abstract void handle(ServiceLocatorEvent servicelocatorevent);
}
