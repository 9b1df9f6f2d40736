package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventHandler;

public interface LogHandler extends EventHandler {

    void handle(GroupEvent event);
}
