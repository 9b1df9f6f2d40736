package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ActivityEventHandler extends EventHandler {

    public abstract void handleActivity(ServiceDescriptorEvent serviceDescriptorEvent);
}
