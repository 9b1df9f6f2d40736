package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface ListListener extends EventHandler {
    void onList(ListEvent event);
}
