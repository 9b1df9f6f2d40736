package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface SyncListener extends EventHandler {
    void onSync(SyncEvent event);
}
