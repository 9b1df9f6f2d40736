package com.elrorio.inet.mft.subsystems;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

    RefreshTask(DomainManager domainManager) {
        super();
        this.domainManager = domainManager;
    }

    @Override
    public void run() {
        domainManager.fireCurrentTime();
    }

    final DomainManager domainManager;

}
