package com.elrorio.inet.mft.common;

import com.elrorio.util.event.EventHandler;

public interface ManagerDisconnectedEventHandler
    extends EventHandler
{
    public abstract void managerDisconnected(ManagerDisconnectedEvent managerdisconnectedevent);
}
