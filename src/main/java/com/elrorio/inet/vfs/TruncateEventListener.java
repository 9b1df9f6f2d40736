package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface TruncateEventListener extends EventHandler {

    void handleEvent(TruncateEvent event);
}
