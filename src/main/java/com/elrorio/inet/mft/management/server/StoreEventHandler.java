package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface StoreEventHandler extends EventHandler {

  void onStoreEvent(StoreEvent event);

}
