package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventHandler;

public interface DocumentEventHandler extends EventHandler {

    public void handle(CountEvent count);

}
