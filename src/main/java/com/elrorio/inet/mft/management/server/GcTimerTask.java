package com.elrorio.inet.mft.management.server;

import java.util.TimerTask;

class GcTimerTask extends TimerTask {

    final ServerApplication application;

    GcTimerTask(ServerApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        System.gc();
    }
}
