package com.elrorio.inet.synchronizer.port;

import com.elrorio.inet.synchronizer.adapter.MessageListener2;
import com.elrorio.inet.synchronizer.adapter.SyncEvent;

class RestartListener implements MessageListener2 {

    final PortService service;

    RestartListener(PortService service) {
        this.service = service;
    }

    @Override
    public void onOpen(SyncEvent event) {
        service.reconnect();
    }

    @Override
    public void onClose(SyncEvent event) {
        service.reconnect();
    }

}
