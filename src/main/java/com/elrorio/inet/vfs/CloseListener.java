package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface CloseListener extends EventHandler {
    void onClose(CloseEvent event);
}
