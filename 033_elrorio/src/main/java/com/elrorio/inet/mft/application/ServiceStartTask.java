package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.subsystems.management.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.ManagementService;

class ServiceStartTask implements Runnable {

    final ManagementService managementService;
    final HeartBeat heartBeat;
    final ManagementApplication application;

    ServiceStartTask(ManagementApplication application, ManagementService managementService, HeartBeat heartBeat) {
        this.application = application;
        this.managementService = managementService;
        this.heartBeat = heartBeat;
    }

    public void run() {
        application.serviceStarter.start(application.settings, managementService, heartBeat);
    }
}
