/*
 * Keeps a time point that, when permitted, is loaded from a TimeFile at construction and saved
 * back to it. A daemon timer calls run to refresh the value from the clock and write it out,
 * GetTimePointRequest handlers read it under the same lock, and application disposal stops the
 * timer and saves once more.
 */
package com.elrorio.inet.mft.management.server.license;

import com.elrorio.inet.mft.management.server.common.ServiceCreationPermissionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class TimeService extends TimerTask
        implements ApplicationDisposedEvent.Handler, GetTimePointRequest.Handler {

    /**
     * Timer.schedule takes milliseconds: the first refresh comes about 5.6 minutes after
     * construction, then roughly every 9.5 minutes.
     */
    private static final int DELAY = 335421;
    private static final int PERIOD = 567232;

    private final EventContext context;
    private final Timer timer;
    private TimeFile file;
    private long time;

    public TimeService(EventContext context, String location) throws IOException {
        Assert.notNull(context);
        this.context = context;
        init(location);
        
        timer = new Timer(true);
        timer.schedule(this, DELAY, PERIOD);

        context.bind(ApplicationDisposedEvent.class, this);
        context.bind(GetTimePointRequest.class, this);
    }

    public void handle(ApplicationDisposedEvent event) {
        // Cancelling first prevents further timer runs; the direct run then saves the time one
        // last time.
        timer.cancel();
        run();
    }

    public synchronized void handle(GetTimePointRequest request) {
        request.setTime(time);
    }

    /**
     * Until the first run, time holds the loaded value, or the construction time when not
     * permitted. Save failures are swallowed so an exception cannot end the timer thread and stop
     * later runs.
     */
    public synchronized void run() {
        time = System.currentTimeMillis();
        if (file == null) { return; }
        try {
            file.save(time);
        } catch (Throwable t) {}
    }

    private void init(String location) throws IOException {
        if (serviceAllowed()) {
            file = new TimeFile(location);
            // An IOException from load propagates and aborts construction before the timer is
            // created.
            long load = file.load();
            time = (load);
        } else {
            time = System.currentTimeMillis();
        }
    }

    private boolean serviceAllowed() {
        try {
            // A denial leaves file null, so run only updates the in-memory time.
            new ServiceCreationPermissionRequest(context, getClass()).fire();
            return true;
        } catch (PermissionException ignored) {
            return false;
        }
    }

}
