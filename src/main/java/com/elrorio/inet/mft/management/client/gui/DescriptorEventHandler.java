package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface DescriptorEventHandler extends EventHandler {

  void onResourceEvent(ResourceEvent event);
}
