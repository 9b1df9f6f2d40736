package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface TransferEventHandler extends EventHandler {

    void onTransfer(StringMessage2 message);
}
