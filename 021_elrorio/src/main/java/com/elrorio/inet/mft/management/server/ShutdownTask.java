package com.elrorio.inet.mft.management.server;

import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.application.ApplicationStoppedEvent;

class ShutdownTask implements Runnable {

    final ServerApplication application;

    ShutdownTask(ServerApplication application) {
        this.application = application;
    }

    public void run() {
        new ApplicationStoppedEvent(application).fire();
        new ApplicationDisposedEvent(application).fire();
        ServerApplication.stopFileManagerFor(application);
    }

}
