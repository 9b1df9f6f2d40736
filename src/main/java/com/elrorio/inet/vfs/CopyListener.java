package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface CopyListener extends EventHandler {
    void onCopy(CopyEvent event);
}
