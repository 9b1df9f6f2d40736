package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

import java.util.Timer;
import java.util.TimerTask;

public class Domain extends CommonEventContext {

    private static final long TIMER_INTERVAL = 60 * 1000;

    private String description;
    private boolean started;
    private Timer timer;
    public static int instanceCount;

    public Domain(EventContext parent, String name, String description) {
        super(name, parent);
        Assert.notNull(description);
        this.description = description;
    }

    public Domain(String name, String description) {
        this(null, name, description);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        Assert.notNull(description);
        this.description = description;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            startMetronom();
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            stopMetronom();
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    private void startMetronom() {

        timer = new Timer(true);
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
            }
        }, TIMER_INTERVAL, TIMER_INTERVAL);
    }

    public void stopMetronom() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
