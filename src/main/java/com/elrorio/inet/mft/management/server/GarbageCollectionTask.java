package com.elrorio.inet.mft.management.server;

import java.util.TimerTask;

class GarbageCollectionTask extends TimerTask {

    final ServerApplication application;

    GarbageCollectionTask(ServerApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        System.gc();
    }

}
