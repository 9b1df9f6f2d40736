package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface AuthenticationEventHandler 
extends EventHandler {
    
    void handle(AuthenticationEvent event);
    
}
