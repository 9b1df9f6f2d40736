package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ServiceEventHandler2 extends EventHandler {
  
    void handleEvent(ResourceSelectEvent serv);   
  
}
