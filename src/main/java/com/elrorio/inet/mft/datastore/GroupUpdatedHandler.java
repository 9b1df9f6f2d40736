package com.elrorio.inet.mft.datastore;

import com.elrorio.util.event.EventHandler;

public interface GroupUpdatedHandler extends EventHandler {

    public void handle(GroupUpdatedEvent event);
}
