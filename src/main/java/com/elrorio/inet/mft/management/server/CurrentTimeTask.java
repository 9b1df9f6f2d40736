package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.CurrentTimeEvent;

import java.util.TimerTask;

class CurrentTimeTask extends TimerTask {
    final ServerApplication application;

    CurrentTimeTask(ServerApplication application) {
        super();
        this.application = application;
    }

    @Override
    public void run() {
        (new CurrentTimeEvent(this.application)).fire();
    }
}
