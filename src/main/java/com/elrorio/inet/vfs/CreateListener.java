package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface CreateListener extends EventHandler {
    void onCreate(CreateEvent event);
}
