package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class DelegatingTimerTask extends TimerTask {
    final DomainAuthenticator domainAuthenticator;

    DelegatingTimerTask(DomainAuthenticator domainAuthenticator) {
        this.domainAuthenticator = domainAuthenticator;
    }

    @Override
    public void run() {
        domainAuthenticator.handleTimerTick();
    }
}
