package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface RenameEventListener extends EventHandler {

    void handleEvent(RenameEvent event);
}
