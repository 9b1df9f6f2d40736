package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface ListingEventHandler extends EventHandler {
    void handle2(GroupEvent event);
}
