package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface DeleteListener extends EventHandler {
    void onDelete(DeleteEvent event);
}
