package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface ServiceEventHandler2 extends EventHandler {
    void handle3(AccountEvent event);
}
