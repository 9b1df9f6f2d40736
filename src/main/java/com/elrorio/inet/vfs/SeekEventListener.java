package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface SeekEventListener extends EventHandler {

    void handleEvent(SeekEvent event);
}
