package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.transport.events.UserLogoutEvent;

class UserLogoutTask implements Runnable {

    final ConnectionTrackingSubsystem owner;
    final DomainConnections domainConnections;
    final UserLogoutEvent event;

    UserLogoutTask(ConnectionTrackingSubsystem owner, DomainConnections domainConnections, UserLogoutEvent event) {
        this.owner = owner;
        this.domainConnections = domainConnections;
        this.event = event;
    }

    @Override
    public void run() {
        domainConnections.removeConnection(event.getServerIP(), event.getServerPort(), event.getClientIP(), event.getClientPort());
    }

}
