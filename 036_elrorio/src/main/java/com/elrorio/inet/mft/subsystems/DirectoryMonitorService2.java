package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DirectoryMonitorRunRequest;
import com.elrorio.inet.mft.DirectoryMonitorRunRequestListener;
import com.elrorio.inet.mft.DirectoryMonitorsRequest;
import com.elrorio.inet.mft.DirectoryMonitorsRequestListener;
import com.elrorio.inet.mft.events.DirectoryMonitorFileAgedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Maps;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ServiceException;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DirectoryMonitorService2 extends AbstractService<EventBus> implements DirectoryMonitorsRequestListener,
        DirectoryMonitorRunRequestListener, DirectoryMonitorListener {

    private final Map<String, DirectoryMonitorTask> monitors;
    private final FileBackedPageCache config;
    private final ScheduledThreadPoolExecutor executor;

    private final Logger logger;

    public DirectoryMonitorService2(DirectoryMonitor[] monitors, FileBackedPageCache config, ScheduledThreadPoolExecutor executor) {
        this.monitors = Maps.newMap();

        Preconditions.checkNotNull(config);
        this.config = config;

        Preconditions.checkNotNull(executor);
        this.executor = executor;

        logger = Logger.getLogger(messages[4]);

        addMonitors(monitors);

        logConfig();
    }

    @Override
    public synchronized void handle(DirectoryMonitorsRequest request, EventBus bus) {
        request.setMonitors(getMonitors());
    }

    @Override
    public synchronized void handle(DirectoryMonitorRunRequest event, EventBus bus) {
        DirectoryMonitorTask t = monitors.get(event.monitorName);
        if (t != null) {
            executor.execute(t);
        }
    }

    public synchronized void startMonitor(DirectoryMonitor monitor) throws Exception {
        String name = monitor.getName();

        try {
            DirectoryMonitorTask t = monitors.remove(name);
            if (t != null) {
                t.stop();
            }

            t = new DirectoryMonitorTask(monitor, config, executor);
            monitors.put(name, t);
            t.start(this);

            logMonitorAdded(monitor);

            fireMonitorUpdated(monitor);
        } catch (ServiceException e) {
            throw new Exception(e);
        }
    }

    public synchronized void removeMonitor(String name) {
        DirectoryMonitorTask t = monitors.remove(name);
        if (t != null) {
            t.stop();

            logMonitorRemoved(t.getMonitor());

            fireMonitorDeleted(t);
        }
    }

    public synchronized DirectoryMonitor[] getMonitors() {
        DirectoryMonitor[] r = new DirectoryMonitor[monitors.size()];

        int i = 0;
        for (DirectoryMonitorTask t : monitors.values()) {
            r[i++] = t.getMonitor();
        }

        return r;
    }

    public void setMaxThreads(int maxThreads) {
        executor.setMaximumPoolSize(maxThreads);
    }

    @Override
    public void onFileAdded(DirectoryMonitor monitor, FileEntry entry) {
        new DirectoryMonitorFileAddedEvent(eventBus, monitor, new File(entry.getPath())).fire();
    }

    @Override
    public void onFileAged(DirectoryMonitor monitor, FileEntry entry) {
        new DirectoryMonitorFileAgedEvent(eventBus, monitor, new File(entry.getPath())).fire();
    }

    @Override
    public void onFileChanged(DirectoryMonitor monitor, FileEntry oldEntry, FileEntry newEntry) {
        new DirectoryMonitorFileChangedEvent(eventBus, monitor, new File(newEntry.getPath())).fire();
    }

    @Override
    public void onFileDeleted(DirectoryMonitor monitor, FileEntry entry) {
        new DirectoryMonitorFileDeletedEvent(eventBus, monitor, new File(entry.getPath())).fire();
    }

    @Override
    public void onQuotaExceeded(DirectoryMonitor monitor) {
        new DirectoryMonitorQuotaExceededEvent(eventBus, monitor).fire();
    }

    @Override
    protected void actualStart() throws Exception {
        startMonitors();
        logStarted();

        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();

        stopMonitors();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        executor.shutdownNow();
        logDisposed();
    }

    protected void registerListeners() {
        eventBus.addListener(this, DirectoryMonitorsRequest.class);
        eventBus.addListener(this, DirectoryMonitorRunRequest.class);
    }

    protected void unregisterListeners() {
        eventBus.removeListener(this, DirectoryMonitorsRequest.class);
        eventBus.removeListener(this, DirectoryMonitorRunRequest.class);
    }

    private void addMonitors(DirectoryMonitor[] monitors) {
        for (DirectoryMonitor m : monitors) {
            DirectoryMonitorTask t = new DirectoryMonitorTask(m, config, executor);
            this.monitors.put(m.getName(), t);
        }
    }

    private void startMonitors() throws Exception {
        try {
            for (DirectoryMonitorTask t : monitors.values()) {
                t.start(this);
            }
        } catch (ServiceException e) {
            stopMonitors();
            throw e;
        }
    }

    private void stopMonitors() {
        for (DirectoryMonitorTask t : monitors.values()) {
            t.stop();
        }
    }

    private void fireMonitorUpdated(DirectoryMonitor monitor) {
        new DirectoryMonitorUpdatedEvent(eventBus, monitor).fire();
    }

    private void fireMonitorDeleted(DirectoryMonitorTask t) {
        new DirectoryMonitorDeletedEvent(eventBus, t.getMonitor()).fire();
    }

    private void logConfig() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, messages[0]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[3], eventBus.getName()));
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[1], eventBus.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[2]);
        }
    }

    private void logMonitorAdded(DirectoryMonitor monitor) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[5] + monitor);
        }
    }

    private void logMonitorRemoved(DirectoryMonitor monitor) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[6] + monitor);
        }
    }

    private static final String[] messages;

    // decodes the XOR-encoded message strings
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 121 : i % 5 == 1 ? '\n' : i % 5 == 2 ? '6' : i % 5 == 3 ? '\027' : 'G');
        }

        String[] strings = new String[7];
        strings[0] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 121 : i % 5 == 1 ? '\n' : i % 5 == 2 ? '6' : i % 5 == 3 ? '\027' : 'G');
        }

        strings[1] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 121 : i % 5 == 1 ? '\n' : i % 5 == 2 ? '6' : i % 5 == 3 ? '\027' : 'G');
        }

        strings[2] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 121 : i % 5 == 1 ? '\n' : i % 5 == 2 ? '6' : i % 5 == 3 ? '\027' : 'G');
        }

        strings[3] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 121 : i % 5 == 1 ? '\n' : i % 5 == 2 ? '6' : i % 5 == 3 ? '\027' : 'G');
        }

        strings[4] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 121 : i % 5 == 1 ? '\n' : i % 5 == 2 ? '6' : i % 5 == 3 ? '\027' : 'G');
        }

        strings[5] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 121 : i % 5 == 1 ? '\n' : i % 5 == 2 ? '6' : i % 5 == 3 ? '\027' : 'G');
        }

        strings[6] = new String(chars).intern();
        messages = strings;
    }

}
