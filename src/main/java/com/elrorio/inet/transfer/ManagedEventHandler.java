package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventHandler;

public interface ManagedEventHandler extends EventHandler {

    void handle(AuthenticationEvent ev);
}
