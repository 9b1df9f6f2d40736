package com.elrorio.inet.mftserver.operation.directorymonitor;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.EventContext;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.StateAlreadySavedException;
import com.elrorio.util.service.AbstractService;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

@SourceMarker
public class Monitor extends AbstractService<DirectoryMonitorListener> implements Runnable {

    private final String domainName;
    private final DirectoryMonitor descriptor;
    private final DirectoryEntryLister directory;
    private final DirectoryStateStore directoryStates;
    private final ScheduledExecutorService executorService;
    private final EventContext eventContext;
    private final AtomicBoolean running;
    private final AtomicBoolean initialized;
    private final Logger logger;
    private ScheduledFuture handle;

    private static final int[] MASKS = {76, 45, 35, 49, 55, 118, 41};
    private static final String[] MESSAGES;

    static {
        String[] strings = new String[13];
        int count = unpack("", '\'', 62, strings, 0);
        unpack("", '2', 9, strings, count);
        MESSAGES = strings;
    }

    public Monitor(String domainName, DirectoryMonitor descriptor, DirectoryEntryLister directory, DirectoryStateStore directoryStates, ScheduledExecutorService executorService, EventContext eventContext) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(directory);
        this.directory = directory;
        Parameters.assertNotNull(directoryStates);
        this.directoryStates = directoryStates;
        Parameters.assertNotNull(executorService);
        this.executorService = executorService;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        this.running = new AtomicBoolean(false);
        this.initialized = new AtomicBoolean(false);
        this.logger = Logger.getLogger(MESSAGES[9]);

    }

    public DirectoryMonitor descriptor() {
        return descriptor;
    }

    public boolean monitors(Path path) {
        Path parent = path.getParent().normalize().toAbsolutePath();
        Path monitorStartPoint = Paths.get(descriptor.getPathname()).normalize().toAbsolutePath();

        return descriptor.isMonitorRecursively() ? parent.startsWith(monitorStartPoint) : parent.equals(monitorStartPoint);
    }

    public boolean hardQuotaUsed() {
        DirectoryQuota quota = descriptor.getQuota();
        return quota != null && quota.getType() == DirectoryQuota.Type.HARD;
    }

    public Long currentQuota() {
        DirectoryQuota quota = descriptor.getQuota();
        return quota != null ? quota.getCurrentValue() : null;
    }

    public Long remainingQuota() {
        DirectoryQuota quota = descriptor.getQuota();
        return quota != null ? Math.max(quota.getValue() - quota.getCurrentValue(), 0) : null;
    }

    public void decreaseQuota(long bytes) {
        DirectoryQuota quota = descriptor.getQuota();
        if (quota != null) {
            quota.increaseCurrentValue(bytes);
        }
    }

    @Override
    public void run() {
        if (!running.compareAndSet(false, true)) {
            return;
        }

        try {
            DirectoryState previousDirectoryState = previousDirectoryState();
            DirectoryState currentDirectoryState = currentDirectoryState();

            if (previousDirectoryState != null) {
                logState(previousDirectoryState);
                List<MonitorEvent> events = new ArrayList<MonitorEvent>();
                previousDirectoryState.compareWith(currentDirectoryState, descriptor.getLatencyPeriod(), descriptor.getMaxFileAgeMillis(), new StateChangeListener(this, events));
                currentDirectoryState.updateQuota(previousDirectoryState, descriptor.getQuota(), quotaState -> {
                    logQuotaExceeded();
                    events.add(new QuotaExceededEvent());
                });
                currentDirectoryState.updateVersion(previousDirectoryState);
                directoryStates.replaceState(domainName, currentDirectoryState);
                logStateSaved(currentDirectoryState);

                for (MonitorEvent event : events) {
                    event.dispatch(listeners, descriptor);
                }
            } else {
                directoryStates.saveState(domainName, currentDirectoryState);
            }
        } catch (StateAlreadySavedException ex) {
            logStateAlreadySaved();
        } catch (Exception e) {
            logError(String.format(MESSAGES[12], descriptor.getName()), e);
        } finally {
            running.set(false);
        }
    }

    public void removeSavedState() {
        try {
            directoryStates.renameState(domainName, descriptor.getName());
        } catch (Exception e) {
            logError(String.format(MESSAGES[8], descriptor.getName()), e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        if (descriptor.getTimeout() != null) {
            handle = executorService.scheduleWithFixedDelay(Monitor.this, 0, descriptor.getTimeout(), TimeUnit.MILLISECONDS);
        }
        else {
            executorService.execute(this);
        }
        logMonitorStarted();
    }

    @Override
    protected void actualStop() {
        closeHandle();
        logMonitorStopped();
    }

    private DirectoryState currentDirectoryState() throws Exception {
        DirectoryState.Entry[] entries = directory.listEntries(descriptor.isMonitorRecursively());
        return new DirectoryState(new DirectoryState.Snapshot(descriptor.getName(), entries, false, 0));
    }

    public DirectoryState previousDirectoryState() throws Exception {
        try {
            return directoryStates.getState(domainName, descriptor.getName());
        } catch (NotFoundException e) {
            return null;
        }
    }

    final void onFileAdded(DirectoryState.Entry entry, List<MonitorEvent> events) {
        if (descriptor.isMonitorAdding()) {
            logFileAdded(entry);
            events.add(new FileAddedEvent(entry));
        }
    }

    public void onFileAged(DirectoryState.Entry entry, List<MonitorEvent> events) {
        logFileAged(entry);
        events.add(new FileAgedEvent(entry));
    }

    final void onFileChanged(DirectoryState.Entry oldVersion, DirectoryState.Entry newVersion, List<MonitorEvent> events) {
        if (descriptor.isMonitorChanging()) {
            logFileChanged(newVersion);
            events.add(new FileChangedEvent(newVersion, oldVersion));
        }
    }

    final void onFileDeleted(DirectoryState.Entry deletedEntry, List<MonitorEvent> events) {
        if (descriptor.isMonitorDeleting()) {
            logFileDeleted(deletedEntry);
            events.add(new FileDeletedEvent(deletedEntry));
        }
    }

    private void closeHandle() {
        if (handle != null) {
            handle.cancel(false);
        }
    }

    private void logMonitorStarted() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[1], descriptor.getName()));
        }
    }

    private void logMonitorStopped() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[3], descriptor.getName()));
        }
    }

    private void logFileAdded(DirectoryState.Entry newFile) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(MESSAGES[2], descriptor.getName(), newFile.absolutePath));
        }
    }

    private void logFileAged(DirectoryState.Entry agedFile) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(MESSAGES[7], descriptor.getName(), agedFile.absolutePath));
        }
    }

    private void logFileChanged(DirectoryState.Entry entry) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(MESSAGES[10], descriptor.getName(), entry.absolutePath));
        }
    }

    private void logFileDeleted(DirectoryState.Entry file) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(MESSAGES[5], descriptor.getName(), file.absolutePath));
        }
    }

    private void logQuotaExceeded() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format(MESSAGES[0], descriptor.getName()));
        }
    }

    private void logState(DirectoryState state) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[4], descriptor.getName(), state.snapshot()));
        }
    }

    private void logStateSaved(DirectoryState state) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[6], descriptor.getName(), state.snapshot()));
        }
    }

    private void logStateAlreadySaved() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[11], descriptor.getName()));
        }
    }

    private void logError(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    // Splits a packed string table into its entries; every entry after the first is preceded by its length.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[count++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ MASKS[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
