package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.DirectoryMonitorsRequest;
import com.elrorio.inet.managedtransfer.RemoteRequestHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.Service;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DirectoryMonitorService extends AbstractService<EventContext>
        implements RemoteRequestHandler, MonitorEventListener {

    private final Map<String, MonitorRunner> monitors;
    private final FileCache dispatcher;
    private final Timer timer;
    private final ThreadPoolExecutor executor;
    private final Logger logger;

    public DirectoryMonitorService(DirectoryMonitor[] monitors, FileCache dispatcher, Timer timer,
                                   ThreadPoolExecutor executor) {
        this.monitors = CollectionTools.newMap();

        Assert.notNull(dispatcher);
        this.dispatcher = dispatcher;

        Assert.notNull(timer);
        this.timer = timer;

        Assert.notNull(executor);
        this.executor = executor;

        logger = Logger.getLogger(strings[7]);

        loadMonitors(monitors);
        logCreated();
    }

    public synchronized void visit(DirectoryMonitorsRequest request, EventContext context) {
        request.setMonitors(getMonitors());
    }

    public synchronized void addMonitor(DirectoryMonitor monitor) throws Exception {
        try {
            MonitorRunner removed = monitors.remove(monitor.getName());
            if (removed != null) {
                removed.stop();
            }

            MonitorRunner runner = new MonitorRunner(monitor, dispatcher, timer, executor);
            monitors.put(monitor.getName(), runner);
            runner.start(this);
            logAdded(monitor);
            new DirectoryMonitorUpdatedEvent(context, monitor).fire();

        } catch (Service.ServiceException ex) {
            throw new Exception(ex);
        }
    }

    public synchronized void removeMonitor(String name) {
        MonitorRunner runner = monitors.remove(name);
        if (runner != null) {
            runner.stop();
            logRemoved(runner.getMonitor());
            new DirectoryMonitorDeletedEvent(context, runner.getMonitor()).fire();
        }
    }

    public synchronized DirectoryMonitor[] getMonitors() {
        DirectoryMonitor[] registered = new DirectoryMonitor[monitors.size()];
        int index = 0;
        for (MonitorRunner runner : monitors.values()) {
            registered[index++] = runner.getMonitor();
        }

        return registered;
    }

    public void setMaxThreads(int value) {
        executor.setMaximumPoolSize(value);
    }

    public void fireFileAdded(DirectoryMonitor monitor, ConfigFlags change) {
        new DirectoryMonitorFileAddedEvent(context, monitor, new File(change.getPath())).fire();
    }

    public void fireFileChanged(DirectoryMonitor monitor, ConfigFlags c1, ConfigFlags c2) {
        new DirectoryMonitorFileChangedEvent(context, monitor, new File(c2.getPath())).fire();
    }

    public void fireFileDeleted(DirectoryMonitor monitor, ConfigFlags change) {
        new DirectoryMonitorFileDeletedEvent(context, monitor, new File(change.getPath())).fire();
    }

    public void fireQuotaExceeded(DirectoryMonitor monitor) {
        new DirectoryMonitorQuotaExceededEvent(context, monitor).fire();
    }

    @Override
    public String toString() {
        return strings[6] + monitors +
                strings[5] + executor + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        startMonitors();
        logStart();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        stopMonitors();
        executor.shutdownNow();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    protected void attachListeners() {
        context.attach(this, DirectoryMonitorsRequest.class);
    }

    protected void detachListeners() {
        context.detach(this, DirectoryMonitorsRequest.class);
    }

    private void loadMonitors(DirectoryMonitor[] registered) {
        for (DirectoryMonitor monitor : registered) {
            MonitorRunner runner = new MonitorRunner(monitor, dispatcher, timer, executor);
            this.monitors.put(monitor.getName(), runner);
        }
    }

    private void startMonitors() throws Exception {
        try {
            for (MonitorRunner runner : monitors.values()) {
                runner.start(this);
            }

        } catch (Service.ServiceException ex) {
            stopMonitors();
            throw ex;
        }
    }

    private void stopMonitors() {
        for (MonitorRunner runner : monitors.values()) {
            runner.stop();
        }
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[8]);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[4], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[3], context.getName()));
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[1]);
        }
    }

    private void logAdded(DirectoryMonitor monitor) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[2] + monitor);
        }
    }

    private void logRemoved(DirectoryMonitor monitor) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[0] + monitor);
        }
    }

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    // Decodes an entry of the XOR-encoded string table with a 5-byte rolling key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
