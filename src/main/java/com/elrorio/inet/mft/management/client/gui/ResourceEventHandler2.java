package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ResourceEventHandler2 extends EventHandler {

  void handleResource(ResourceEvent resourceEvent);
}
