package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface CommandEventListener extends EventHandler {

    public void handle(CommandEvent event);
    
}
