package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface DisconnectListener extends EventHandler {
    void onDisconnect(DisconnectEvent event);
}
