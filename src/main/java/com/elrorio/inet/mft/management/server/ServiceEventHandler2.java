package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ServiceEventHandler2 extends EventHandler {

  void handleEvent(ServiceDescriptorEvent2 event);
}
