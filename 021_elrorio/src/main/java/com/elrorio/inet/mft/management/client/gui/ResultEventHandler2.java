package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ResultEventHandler2 extends EventHandler {

  public void handle(ServiceEvent3 serviceevent);
}
