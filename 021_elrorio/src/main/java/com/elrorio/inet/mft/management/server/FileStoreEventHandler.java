package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface FileStoreEventHandler extends EventHandler {
    void onDatastoreEvent(ServiceClassRequest request);
}
