package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface WebDavEventHandler extends EventHandler {
  void handleEvent(WebDavEvent event);
}
