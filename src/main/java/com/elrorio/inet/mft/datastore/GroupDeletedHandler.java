package com.elrorio.inet.mft.datastore;

import com.elrorio.util.event.EventHandler;

public interface GroupDeletedHandler extends EventHandler {

    public void handle(GroupDeletedEvent event);
}
