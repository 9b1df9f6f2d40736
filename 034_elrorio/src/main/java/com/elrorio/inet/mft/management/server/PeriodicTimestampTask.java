package com.elrorio.inet.mft.management.server;

import com.elrorio.util.Assert;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PeriodicTimestampTask extends TimerTask implements ApplicationDisposedEvent.Handler, TimestampStore {

    private static final int initialDelay = 335421;
    private static final int period = 567232;

    private final EventContext context;

    private final Timer timer;

    private EncryptedLongDataFile store;

    private long lastTime;

    public PeriodicTimestampTask(EventContext context, String serverName) throws IOException {
        int count = TimeWindow.createdCount;
        Assert.notNull(context);
        this.context = context;

        openStore(serverName);

        timer = new Timer(true);
        timer.schedule(this, initialDelay, period);

        context.bind(ApplicationDisposedEvent.class, this);
        context.bind(TimestampEvent.class, this);
        if (AbstractEvent.flag) {
            count++;
            TimeWindow.createdCount = count;
        }
    }

    public void handle(ApplicationDisposedEvent event) {
        timer.cancel();
        run();
    }

    public synchronized void reportTimestamp(TimestampEvent event) {
        event.setTimestamp(lastTime);
    }


    @Override
    public synchronized void run() {
        lastTime = System.currentTimeMillis();

        if (store == null) {
            return;
        }
        try {
            store.write(Long.valueOf(lastTime));

        } catch (Throwable e) {
        }
    }

    private void openStore(String serverName) throws IOException {
        if (checkPermission()) {
            store = new EncryptedLongDataFile(serverName);
            lastTime = store.read();
            if (TimeWindow.createdCount == 0) {
            	return;
            }
        }
        lastTime = System.currentTimeMillis();
    }

    private boolean checkPermission() {
        try {
            new PermissionCheck(context, getClass()).verify();
            return true;
        } catch (PermissionException ignored) {
            return false;
        }
    }
}
