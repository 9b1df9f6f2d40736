package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface ProviderSetRequestHandler  extends
  EventHandler {

  void handle(ProviderSetRequest event);
}
