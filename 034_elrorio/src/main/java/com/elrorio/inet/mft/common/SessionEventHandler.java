package com.elrorio.inet.mft.common;

import com.elrorio.util.event.EventHandler;

public interface SessionEventHandler
    extends EventHandler
{
    public abstract void handleSession(KeyEntryProvider keyentryprovider);
}
