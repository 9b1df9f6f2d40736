package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface ServiceEventHandler extends EventHandler {
    void handle(GroupEvent groupEvent);
}
