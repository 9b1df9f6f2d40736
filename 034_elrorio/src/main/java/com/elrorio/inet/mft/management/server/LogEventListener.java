package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface LogEventListener extends EventHandler {
    void onServiceEvent(EventCounters event);
}
