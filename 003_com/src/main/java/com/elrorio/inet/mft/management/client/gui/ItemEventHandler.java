package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ItemEventHandler extends EventHandler {

  public void handleItem(DescriptorLoader descriptorloader);
}
