package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.transport.events.UserConnectEvent;

class UserConnectNotifier implements Runnable {


    final DomainSubsystem subsystem;
    final ConnectionRegistry connections;
    final UserConnectEvent event;
    UserConnectNotifier(DomainSubsystem subsystem, ConnectionRegistry connections, UserConnectEvent event) {
        this.subsystem = subsystem;
        this.connections = connections;
        this.event = event;
    }

    @Override
    public void run() {
        connections.register(event.getConnection(), event.getConnectionType(), event.getUsername(), event.getPath());
    }
}
