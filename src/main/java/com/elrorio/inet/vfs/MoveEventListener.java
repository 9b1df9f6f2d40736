package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface MoveEventListener extends EventHandler {

    void handle(FilePermissionCheck event);
}
