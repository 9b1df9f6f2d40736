package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class DomainRuntimeTask extends TimerTask {

    final DomainRuntime domainRuntime;

    DomainRuntimeTask(DomainRuntime domainRuntime) {
        this.domainRuntime = domainRuntime;
    }

    @Override
    public void run() {
        domainRuntime.onScheduledCheck();
    }
}
