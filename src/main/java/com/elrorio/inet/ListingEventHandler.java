package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ListingEventHandler extends EventHandler {
    void handle(StringMessage e);
}
