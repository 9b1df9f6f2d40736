package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventHandler;

public interface FileSystemEventHandler extends EventHandler {

    /**
     * Handles file events.
     *
     * @param event File event object.
     */
    void handle(FileSystemEvent event);
}
