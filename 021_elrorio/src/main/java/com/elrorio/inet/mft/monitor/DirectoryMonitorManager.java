package com.elrorio.inet.mft.monitor;

import com.elrorio.inet.mft.common.AbstractAuthenticationComponent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.StartListener;
import com.elrorio.inet.mft.common.StopListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;

public class DirectoryMonitorManager extends AbstractAuthenticationComponent implements DirectoryMonitorUpdateHandler, DirectoryMonitorDeleteHandler, DirectoryMonitorListHandler, StartListener, StopListener {

    private final Map monitorsByName = new HashMap();

    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    public DirectoryMonitorManager(Domain domain, DirectoryMonitorsProvider monitorProvider) {
        super(domain);

        DirectoryMonitor[] monitors = monitorProvider.getMonitors();
        for (int i = 0; i < monitors.length; i++) {
            addMonitor(monitors[i]);
        }
        logger.log(Level.INFO, STRINGS[1] + context);
        bindEvents();
    }

    public void sendMonitors(DirectoryMonitorsReceiver receiver) {
        receiver.setMonitors(snapshotMonitors());
    }

    public synchronized void handleMonitorUpdate(DirectoryMonitorUpdateEvent event) {
        DirectoryMonitor monitor = event.getMonitor();
        DirectoryMonitorWorker worker = (DirectoryMonitorWorker)monitorsByName.remove(monitor.getName());
        if (worker != null) {
            worker.stop();
        }
        addMonitor(monitor);
        new DirectoryMonitorUpdatedEvent(context, monitor).fire();
        event.setHandled();
    }

    public synchronized void handleMonitorDelete(DirectoryMonitorDeleteEvent event) {
        DirectoryMonitorWorker worker = (DirectoryMonitorWorker)monitorsByName.remove(event.getMonitorName());
        if (worker != null) {
            worker.stop();
            new DirectoryMonitorDeletedEvent(context, worker.getMonitor()).fire();
        }
        event.setHandled();
    }

    public void respondWithMonitors(DirectoryMonitorListEvent event) {
        event.setMonitors(snapshotMonitors());
    }

    public synchronized void handle(DomainStartedEvent event) {
        for (Iterator iter = monitorsByName.values().iterator(); iter.hasNext();) {
            DirectoryMonitorWorker worker = (DirectoryMonitorWorker)iter.next();
            worker.start(scheduler);
        }
    }

    public synchronized void handle(DomainStoppedEvent event) {
        stopAllMonitors();
    }

    @Override
    public void destroy() {
        stopAllMonitors();
        scheduler.shutdownNow();
        super.destroy();
    }

    @Override
    public String toString() {
        return STRINGS[0];
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        context.bind(DirectoryMonitorUpdateEvent.class, this);
        context.bind(DirectoryMonitorDeleteEvent.class, this);
        context.bind(DirectoryMonitorListEvent.class, this);
        context.bind(DomainStartedEvent.class, this);
        context.bind(DomainStoppedEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        context.unbind(DirectoryMonitorUpdateEvent.class, this);
        context.unbind(DirectoryMonitorDeleteEvent.class, this);
        context.unbind(DirectoryMonitorListEvent.class, this);
        context.unbind(DomainStartedEvent.class, this);
        context.unbind(DomainStoppedEvent.class, this);
        super.unbindEvents();
    }

    private void stopAllMonitors() {
        for (Iterator iter = monitorsByName.values().iterator(); iter.hasNext();) {
            DirectoryMonitorWorker worker = (DirectoryMonitorWorker)iter.next();
            worker.stop();
        }
    }

    private synchronized DirectoryMonitor[] snapshotMonitors() {
        Collection allWorkers = monitorsByName.values();
        DirectoryMonitor[] monitors = new DirectoryMonitor[allWorkers.size()];
        int i = 0;
        for (Iterator iter = allWorkers.iterator(); iter.hasNext();) {
            DirectoryMonitorWorker worker = (DirectoryMonitorWorker)iter.next();
            monitors[i++] = worker.getMonitor();
        }
        return monitors;
    }

    private void addMonitor(DirectoryMonitor monitor) {
        DirectoryMonitorWorker worker = new DirectoryMonitorWorker(context, monitor);
        monitorsByName.put(monitor.getName(), worker);
        if ((context instanceof Domain) && ((Domain)context).isStarted()) {
            worker.start(scheduler);
        }
    }

    // first step of decoding the string table
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    // second step of decoding the string table
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
