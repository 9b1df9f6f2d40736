package com.elrorio.inet.synchronizer.port;

import com.elrorio.inet.synchronizer.adapter.ConnectionListener;
import com.elrorio.inet.synchronizer.adapter.MessageHandler;

class ConnectionEventListener implements ConnectionListener {

    private final PortService portService;

    ConnectionEventListener(PortService portService) {
        this.portService = portService;
    }

    @Override
    public void onDisconnected(MessageHandler adapter) {
        portService.restart();
    }

    @Override
    public void onFailed(MessageHandler adapter) {
        portService.restart();
    }
}
