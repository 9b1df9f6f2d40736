package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.transport.events.UserLogoutEvent;

class UserLogoutTask implements Runnable {

    final ConnectionRegistry domainConnections;
    final UserLogoutEvent event;
    final DomainSubsystem domainSubsystem;

    UserLogoutTask(DomainSubsystem domainSubsystem, ConnectionRegistry domainConnections, UserLogoutEvent event) {
        this.domainSubsystem = domainSubsystem;
        this.domainConnections = domainConnections;
        this.event = event;
    }

    @Override
    public void run() {
        domainConnections.clearDescription(event.getServerIP(), event.getServerPort(), event.getClientIP(), event.getClientPort());
    }
}
