package com.elrorio.inet.mft.events;

import com.elrorio.util.event.EventHandler;

public interface TagChangedEvent$Handler extends EventHandler {
    void handle(TagChangedEvent event);
}
