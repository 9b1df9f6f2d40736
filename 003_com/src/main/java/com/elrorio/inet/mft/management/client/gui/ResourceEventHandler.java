package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ResourceEventHandler extends EventHandler
{
    void handleEvent(ResourceEvent resourceEvent);
}
