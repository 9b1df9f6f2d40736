package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface MoveListener extends EventHandler {
    void onMove(MoveEvent event);
}
