package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ServiceEventHandler extends EventHandler {

    public void handle(ServiceEvent evt);

  void handle(ServiceBindRequest request);

}
