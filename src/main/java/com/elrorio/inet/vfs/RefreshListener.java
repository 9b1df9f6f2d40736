package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface RefreshListener extends EventHandler {
    void onRefresh(RefreshEvent event);
}
