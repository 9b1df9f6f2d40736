package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface CreateEventListener extends EventHandler {

    void handleEvent(CreateEvent event);
}
