package com.elrorio.inet.mft.subsystems;

import java.util.TimerTask;

class PeriodicTimerTask extends TimerTask {

    final FileDomainService fileDomainService;

    //~--- constructors -------------------------------------------------------

    PeriodicTimerTask(FileDomainService fileDomainService) {
        this.fileDomainService = fileDomainService;
    }

    //~--- methods ------------------------------------------------------------

    @Override
    public void run() {
        fileDomainService.fireCurrentTime();
    }
}
