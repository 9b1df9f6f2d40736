package com.elrorio.inet.mft.common;

import com.elrorio.util.event.EventHandler;

public interface ManagerConnectedEventHandler
    extends EventHandler
{
    public abstract void managerConnected(ManagerConnectedEvent managerconnectedevent);
}
