package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface CopyEventListener extends EventHandler {

    void handle(DownloadRequestEvent event);
}
