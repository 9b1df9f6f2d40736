package com.elrorio.inet.mft.monitor;

import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStartedHandler;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.DomainStoppedHandler;
import com.elrorio.util.CollectionTools;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;

public class DirectoryMonitorService extends AbstractEventHandler
        implements DirectoryMonitorListener,
        DirectoryMonitorRegistry,
        DirectoryMonitorHandler,
        DomainStartedHandler,
        DomainStoppedHandler {

    private final Map<String, DirectoryMonitorSession> monitorSessions = CollectionTools.newMap();
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private static final String[] messages = {unscramble(scrambleChars("")), unscramble(scrambleChars(""))};

    public DirectoryMonitorService(Domain domain, MonitorConfig monitorConfig) {
        super(domain);

        boolean earlyExit = AbstractDirectoryMonitorEvent.earlyExit;
        DirectoryMonitor[] monitors = monitorConfig.getMonitors();
        int length = monitors.length;

        for (int i = 0; i < length; ++i) {
            DirectoryMonitor monitor = monitors[i];
            addMonitor(monitor);
            if (earlyExit) {
                break;
            }
        }

        logger.log(Level.INFO, messages[1] + eventContext);
        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {

    }

    public void provideMonitors(MonitorSnapshotEvent event) {
        event.setMonitors(snapshotMonitors());
    }

    public synchronized void updateMonitor(MonitorUpdateEvent updateEvent) {
        DirectoryMonitor monitor = updateEvent.getMonitor();

        DirectoryMonitorSession session = monitorSessions.remove(monitor.getName());
        if (session != null) {
            session.stop();
        }
        addMonitor(monitor);
        new DirectoryMonitorUpdatedEvent(eventContext, monitor).fire();
        updateEvent.setHandled();
    }

    public synchronized void deleteMonitor(MonitorDeleteEvent deleteEvent) {
        DirectoryMonitorSession session = monitorSessions.remove(deleteEvent.getMonitorName());
        if (session != null) {
            session.stop();
            new DirectoryMonitorDeletedEvent(eventContext, session.getMonitor()).fire();
        }
        deleteEvent.setHandled();
    }

    public void listMonitors(DirectoryMonitorLoader loader) {
        loader.load(snapshotMonitors());
    }

    public synchronized void handle(DomainStartedEvent event) {
        boolean earlyExit = AbstractDirectoryMonitorEvent.earlyExit;
        Iterator iter = monitorSessions.values().iterator();

        while (iter.hasNext()) {
            DirectoryMonitorSession session = (DirectoryMonitorSession) iter.next();
            session.start(scheduler);
            if (earlyExit) {
                break;
            }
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
        return messages[0];
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        eventContext.bind(MonitorUpdateEvent.class, this);
        eventContext.bind(MonitorDeleteEvent.class, this);
        eventContext.bind(DirectoryMonitorLoader.class, this);
        eventContext.bind(DomainStartedEvent.class, this);
        eventContext.bind(DomainStoppedEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        eventContext.unbind(MonitorUpdateEvent.class, this);
        eventContext.unbind(MonitorDeleteEvent.class, this);
        eventContext.unbind(DirectoryMonitorLoader.class, this);
        eventContext.unbind(DomainStartedEvent.class, this);
        eventContext.unbind(DomainStoppedEvent.class, this);
        super.unbindEvents();
    }

    private void stopAllMonitors() {
        boolean earlyExit = AbstractDirectoryMonitorEvent.earlyExit;
        Iterator<DirectoryMonitorSession> iter = monitorSessions.values().iterator();

        while (iter.hasNext()) {
            iter.next().stop();
            if (earlyExit) {
                break;
            }
        }

    }

    private synchronized DirectoryMonitor[] snapshotMonitors() {
        boolean earlyExit = AbstractDirectoryMonitorEvent.earlyExit;
        DirectoryMonitor[] monitors = new DirectoryMonitor[monitorSessions.size()];
        Iterator<DirectoryMonitorSession> iter = monitorSessions.values().iterator();

        for (int i = 0; iter.hasNext(); ++i) {
            monitors[i] = iter.next().getMonitor();
            if (earlyExit) {
                break;
            }
        }
        return monitors;
    }

    private void addMonitor(DirectoryMonitor monitor) {
        DirectoryMonitorSession session = new DirectoryMonitorSession(eventContext, monitor);
        monitorSessions.put(monitor.getName(), session);
        if (eventContext instanceof Domain && ((Domain) eventContext).isStarted()) {
            session.start(scheduler);
        }

    }

    /**
     * Turns the string into a char array; a one-character string gets its character XOR-ed with 109.
     */
    private static char[] scrambleChars(String inputString) {
        char[] chars = inputString.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ (char) 109);
        return chars;
    }

    /**
     * Decodes the characters with a five-step XOR key and returns the interned string.
     */
    private static String unscramble(char[] inputChars) {
        char[] buffer = inputChars;
        for (int i = 0, bufferLength = buffer.length; i < bufferLength; i++) {
            switch (i % 5) {
                case 0:
                    buffer[i] = (char) (buffer[i] ^ (char) 32);
                    break;
                case 1:
                    buffer[i] = (char) (buffer[i] ^ (char) 126);
                    break;
                case 2:
                    buffer[i] = (char) (buffer[i] ^ (char) 117);
                    break;
                case 3:
                    buffer[i] = (char) (buffer[i] ^ (char) 17);
                    break;
                default:
                    buffer[i] = (char) (buffer[i] ^ (char) 109);
            }
        }
        return new String(buffer).intern();
    }
}
