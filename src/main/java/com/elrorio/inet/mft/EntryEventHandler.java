package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface EntryEventHandler extends EventHandler {

    void handle(FileEvent event);
}
