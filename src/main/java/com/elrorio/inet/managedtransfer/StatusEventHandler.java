package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventHandler;

public interface StatusEventHandler extends EventHandler {

    public void handle(CountEvent aCountEvent);

}
