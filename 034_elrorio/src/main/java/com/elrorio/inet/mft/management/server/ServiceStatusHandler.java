package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ServiceStatusHandler extends EventHandler {

  void onStatus(ServiceStatusEvent event);

}
