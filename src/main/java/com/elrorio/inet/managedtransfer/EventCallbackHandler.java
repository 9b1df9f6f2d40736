package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventHandler;

public interface EventCallbackHandler extends EventHandler {

    void handle6(AccountEvent event);

}
