package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface DescriptorEventHandler extends EventHandler {


    void handle(MonitorRequestEvent monitorRequest);


}
