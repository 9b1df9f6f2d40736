package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ResourceEventHandler3 extends EventHandler
{   
    void handleResourceEvent(StringValueEvent e);
}
