package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

/** Event handler for indexed value events. */
public interface ValueEventHandler extends EventHandler {
    void handle(IndexedValueEvent event);
}
