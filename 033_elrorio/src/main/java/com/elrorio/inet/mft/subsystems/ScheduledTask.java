package com.elrorio.inet.mft.subsystems;

import java.util.TimerTask;

class ScheduledTask extends TimerTask {

    final ScheduledSubsystem owner;

    ScheduledTask(ScheduledSubsystem owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onTimer();
    }

}
