package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface ResourceEventHandler extends EventHandler {
    void handle(ResourceEvent event);    
}
