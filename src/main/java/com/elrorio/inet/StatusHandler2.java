package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface StatusHandler2 extends EventHandler {
    public void handleStatus(PairMessage m);
}
