package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;

class UserDisconnectTask implements Runnable {
    
    final DomainSubsystem subsystem;
    final ConnectionRegistry connections;
    final UserDisconnectEvent event;

    UserDisconnectTask(DomainSubsystem subsystem, ConnectionRegistry connections, UserDisconnectEvent event) {
        this.subsystem = subsystem;
        this.connections = connections;
        this.event = event;
    }

    @Override
    public void run() {
        connections.unregister(event.getConnection());
    }
}
