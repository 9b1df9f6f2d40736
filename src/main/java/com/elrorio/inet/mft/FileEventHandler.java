package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

/** Represents the interface for a handler of FileEvent.*/
public interface FileEventHandler extends EventHandler {
    void handle(FileEvent event);
}
