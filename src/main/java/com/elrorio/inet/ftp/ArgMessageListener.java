package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface ArgMessageListener extends EventHandler {

    public void handle(ArgMessage event);
    
}
