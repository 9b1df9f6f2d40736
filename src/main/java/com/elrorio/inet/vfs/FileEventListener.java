package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface FileEventListener extends EventHandler {

    void handleEvent(FileEvent event);
}
