package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface SignalHandler extends EventHandler {
    void onSignal(ConnectionEvent2 event);
}
