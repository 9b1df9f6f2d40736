package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface StatusEventHandler extends EventHandler {

    void onStatus(CountEvent countevent);
}
