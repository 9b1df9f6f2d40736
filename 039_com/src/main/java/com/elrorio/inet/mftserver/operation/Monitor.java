package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.Clock;
import com.elrorio.util.EventContext;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.ReportLookupException;
import com.elrorio.util.ServiceException;
import com.elrorio.util.StorageException;
import com.elrorio.util.service.AbstractService;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

@BeanMarker
public class Monitor extends AbstractService<MonitorListener> {
    private final String domainName;
    private final DirectoryMonitor descriptor;
    private final DirectoryScanner directory;
    private final DirectoryStateStore directoryStates;
    private final ScheduledExecutorService executorService;
    private final EventContext eventContext;
    private final MonitorRegistry monitors;
    private final AtomicBoolean running;
    private final AtomicBoolean initialized;
    private final java.util.logging.Logger logger;
    private ScheduledFuture handle;

    public Monitor(String domainName, DirectoryMonitor descriptor, DirectoryScanner directory, DirectoryStateStore directoryStates, ScheduledExecutorService executorService, EventContext eventContext, MonitorRegistry monitors) {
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
        Parameters.assertNotNull(monitors);
        this.monitors = monitors;
        running = new AtomicBoolean(false);
        initialized = new AtomicBoolean(false);
        logger = java.util.logging.Logger.getLogger(messageFormats[3]);
    }

    public Long currentQuota() {
        DirectoryQuota quota = descriptor.getQuota();
        return quota != null ? quota.getCurrentValue() : null;
    }

    public void updateRemainingQuota(Path path, AtomicLong remainingQuota) {
        if (hardQuotaUsed() && monitors(path)) {
            final DirectoryQuota quota = descriptor.getQuota();
            if (quota != null) {
                remainingQuota.set(Math.min(remainingQuota.get(), Math.max(quota.getValue() - quota.getCurrentValue(), 0)));
            }
        }
    }

    public void decreaseQuota(Path path, long size) {
        if (hardQuotaUsed()) {
            if (monitors(path)) {
                DirectoryQuota quota = descriptor.getQuota();
                if (quota != null) {
                    quota.increaseCurrentValue(size);
                }
            }
        }
    }

    final void onFileAdded(DirectoryState.Entry entry, List<MonitorAction> actions) {
        if (descriptor.isMonitorAdding()) {
            logFileAdded(entry);
            actions.add(new FileAddedAction(entry));
        }
    }

    final void onFileAged(DirectoryState.Entry entry, List<MonitorAction> actions) {
        logFileAged(entry);
        actions.add(new FileAgedAction(entry));
    }

    final void onFileChanged(DirectoryState.Entry oldEntry, DirectoryState.Entry newEntry, List<MonitorAction> actions) {
        if (descriptor.isMonitorChanging()) {
            logFileChanged(newEntry);
            actions.add(new FileChangedAction(newEntry, oldEntry));
        }
    }

    final void onFileDeleted(DirectoryState.Entry entry, List<MonitorAction> actions) {
        if (descriptor.isMonitorDeleting()) {
            logFileDeleted(entry);
            actions.add(new FileDeletedAction(entry));
        }
    }

    @Override
    protected void actualStart() throws Exception {
        logMonitorStarted();
        if (descriptor.getTimeout() != null) {
            handle = executorService.scheduleWithFixedDelay(this::compareStates, 0L, descriptor.getTimeout(), TimeUnit.MILLISECONDS);
        }
        else {
            executorService.execute(this::compareStates);
        }
    }

    @Override
    protected void actualStop() {
        closeHandle();
        logMonitorStopped();
    }

    @Override
    protected void actualDispose() {
        removeSavedState();
    }

    public void execute() {
        executorService.execute(this::compareStates);
    }

    private void compareStates() {
        logDirectoryStateVerificationStarted();
        if (!running.compareAndSet(false, true)) {
            return;
        }
        try {
            final DirectoryState previousState = previousDirectoryState();
            final DirectoryState currentState = currentDirectoryState();
            if (previousState != null) {
                logState(previousState);
                List<MonitorAction> actions = new ArrayList<>();
                previousState.compareWith(
                        currentState,
                        descriptor.getLatencyPeriod(),
                        descriptor.getMaxFileAgeMillis(),
                        new ChangeListener(this, actions)
                );
                currentState.updateQuota(
                        previousState,
                        descriptor.getQuota(),
                        currentState1 -> {
                            logQuotaExceeded();
                            actions.add(new QuotaExceededAction());
                        }
                );
                currentState.updateVersion(previousState);
                directoryStates.save(domainName, currentState);
                logStateSaved(currentState);
                for (MonitorAction action : actions) {
                    action.perform(currentState, descriptor);
                }
            } else {
                directoryStates.create(domainName, currentState);
            }
        } catch (StorageException e) {
            logStateAlreadySaved();
        }
          catch (Exception e) {
            logError(String.format(messageFormats[2], descriptor.getName(), domainName), e);
        }
          finally {
            updateLastRunDate();
            running.set(false);
            logDirectoryStateVerificationFinished();
        }
    }

    private DirectoryState currentDirectoryState() throws Exception {
        DirectoryState.Entry[] entries = directory.listEntries();
        DirectoryState.Snapshot snapshot = new DirectoryState.Snapshot(descriptor.getName(), entries, false, 0);
        return new DirectoryState(snapshot);
    }

    private DirectoryState previousDirectoryState() throws Exception {
        try {
            return directoryStates.load(domainName, descriptor.getName());
        } catch (ReportLookupException e) {
            return null;
        }
    }

    private void closeHandle() {
        if (handle != null) {
            handle.cancel(false);
        }
    }

    private boolean monitors(Path path) {
        Path absoluteDirectoryPath = Paths.get(descriptor.getPathname()).normalize().toAbsolutePath();
        Path absolutePath = path.getParent().normalize().toAbsolutePath();
        return descriptor.isMonitorRecursively()
                ? absolutePath.startsWith(absoluteDirectoryPath)
                : absolutePath.equals(absoluteDirectoryPath);
    }

    private void removeSavedState() {
        try {
            directoryStates.remove(domainName, descriptor.getName());
        } catch (Exception e) {
            logError(String.format(messageFormats[8], descriptor.getName(), domainName), e);
        }
    }

    private boolean hardQuotaUsed() {
        DirectoryQuota quota = descriptor.getQuota();
        return quota != null && quota.getType() == DirectoryQuota.Type.HARD;
    }

    private void updateLastRunDate() {
        try {
            monitors.recordRun(domainName, descriptor.getName(), Clock.currentTimeMillis());
        } catch (ServiceException e) {
            logError(String.format(messageFormats[14], descriptor.getName(), domainName), e);
        }
    }

    private void logMonitorStarted() {
        if (logger.isLoggable(Level.FINE)) {
            String message = String.format(messageFormats[6], descriptor.getName(), domainName);
            logger.log(Level.FINE, message);
        }
    }

    private void logMonitorStopped() {
        if (logger.isLoggable(Level.FINE)) {
            String message = String.format(messageFormats[1], descriptor.getName(), domainName);
            logger.log(Level.FINE, message);
        }
    }

    private void logDirectoryStateVerificationStarted() {
        if (logger.isLoggable(Level.FINE)) {
            String message = String.format(messageFormats[10], descriptor.getName(), domainName);
            logger.log(Level.FINE, message);
        }
    }

    private void logDirectoryStateVerificationFinished() {
        if (logger.isLoggable(Level.FINE)) {
            String message = String.format(messageFormats[5], descriptor.getName(), domainName);
            logger.log(Level.FINE, message);
        }
    }

    private void logFileAdded(DirectoryState.Entry entry) {
        if (logger.isLoggable(Level.FINER)) {
            String message = String.format(messageFormats[7], descriptor.getName(), domainName, entry.absolutePath);
            logger.log(Level.FINER, message);
        }
    }

    private void logFileAged(DirectoryState.Entry entry) {
        if (logger.isLoggable(Level.FINER)) {
            String message = String.format(messageFormats[15], descriptor.getName(), domainName, entry.absolutePath);
            logger.log(Level.FINER, message);
        }
    }

    private void logFileChanged(DirectoryState.Entry entry) {
        if (logger.isLoggable(Level.FINER)) {
            String message = String.format(messageFormats[9], descriptor.getName(), domainName, entry.absolutePath);
            logger.log(Level.FINER, message);
        }
    }

    private void logFileDeleted(DirectoryState.Entry entry) {
        if (logger.isLoggable(Level.FINER)) {
            String message = String.format(messageFormats[13], descriptor.getName(), domainName, entry.absolutePath);
            logger.log(Level.FINER, message);
        }
    }

    private void logQuotaExceeded() {
        if (logger.isLoggable(Level.FINER)) {
            String message = String.format(messageFormats[12], descriptor.getName(), domainName);
            logger.log(Level.FINER, message);
        }
    }

    private void logState(DirectoryState state) {
        if (logger.isLoggable(Level.FINEST)) {
            String message = String.format(messageFormats[11], descriptor.getName(), domainName, state.snapshot());
            logger.log(Level.FINEST, message);
        }
    }

    private void logStateSaved(DirectoryState state) {
        if (logger.isLoggable(Level.FINEST)) {
            String message = String.format(messageFormats[4], descriptor.getName(), domainName, state.snapshot());
            logger.log(Level.FINEST, message);
        }
    }

    private void logStateAlreadySaved() {
        if (logger.isLoggable(Level.FINEST)) {
            String message = String.format(messageFormats[0], descriptor.getName(), domainName);
            logger.log(Level.FINEST, message);
        }
    }

    private void logError(String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, cause);
        }
    }

    public boolean same(DirectoryMonitor descriptor) {
        return this.descriptor.getName().equals(descriptor.getName())
                && this.descriptor.getVersion() == descriptor.getVersion();
    }

    @BeanMarker
    public static class Snapshot implements IntVersioned {
        private String name;
        private String domainName;
        private String tradingPartner;
        private String pathname;
        private Long timeout;
        private boolean monitorAdding;
        private boolean monitorChanging;
        private boolean monitorDeleting;
        private boolean monitorRecursively;
        private boolean singleEventRisingRequired;
        private DirectoryQuota quota;
        private Long latencyPeriod;
        private String owner;
        private Long maxFileAgeMillis;
        private String[] tags;
        private long creationDate;
        private Long lastRunDate;
        private int version;
        private static final String[] fieldLabels;

        // Decodes the labels used by toString.
        static {
            String[] decoded = new String[18];
            int count = 0;
            String encoded = "";
            int length = encoded.length();
            int segmentLength = '\u0010';
            int position = -1;
            int key = 25;
            boolean lastPart = false;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 23;
                            break;
                        case 1:
                            mask = 77;
                            break;
                        case 2:
                            mask = 110;
                            break;
                        case 3:
                            mask = 1;
                            break;
                        case 4:
                            mask = 119;
                            break;
                        case 5:
                            mask = 51;
                            break;
                        default:
                            mask = 89;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position < length) {
                    segmentLength = encoded.charAt(position);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                encoded = "";
                length = encoded.length();
                segmentLength = '\u0010';
                position = -1;
                key = 79;
                lastPart = true;
            }
            fieldLabels = decoded;
        }

        public Snapshot(String name, String domainName, String tradingPartner, String pathname, Long timeout, boolean monitorAdding, boolean monitorChanging, boolean monitorDeleting, boolean monitorRecursively, boolean singleEventRisingRequired, DirectoryQuota quota, Long latencyPeriod, String owner, Long maxFileAgeMillis, String[] tags, long creationDate, Long lastRunDate, int version) {
            this.name = name;
            this.domainName = domainName;
            this.tradingPartner = tradingPartner;
            this.pathname = pathname;
            this.timeout = timeout;
            this.monitorAdding = monitorAdding;
            this.monitorChanging = monitorChanging;
            this.monitorDeleting = monitorDeleting;
            this.monitorRecursively = monitorRecursively;
            this.singleEventRisingRequired = singleEventRisingRequired;
            this.quota = quota;
            this.latencyPeriod = latencyPeriod;
            this.owner = owner;
            this.maxFileAgeMillis = maxFileAgeMillis;
            this.tags = tags;
            this.creationDate = creationDate;
            this.lastRunDate = lastRunDate;
            this.version = version;
        }

        public Snapshot(Snapshot snapshot) {
            this(
                    snapshot.name,
                    snapshot.domainName,
                    snapshot.tradingPartner,
                    snapshot.pathname,
                    snapshot.timeout,
                    snapshot.monitorAdding,
                    snapshot.monitorChanging,
                    snapshot.monitorDeleting,
                    snapshot.monitorRecursively,
                    snapshot.singleEventRisingRequired,
                    snapshot.quota,
                    snapshot.latencyPeriod,
                    snapshot.owner,
                    snapshot.maxFileAgeMillis,
                    snapshot.tags != null ? snapshot.tags.clone() : null,
                    snapshot.creationDate,
                    snapshot.lastRunDate,
                    snapshot.version
            );
        }

        public Snapshot() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDomainName() {
            return domainName;
        }

        public void setDomainName(String domainName) {
            this.domainName = domainName;
        }

        public String getTradingPartner() {
            return tradingPartner;
        }

        public void setTradingPartner(String tradingPartner) {
            this.tradingPartner = tradingPartner;
        }

        public String getPathname() {
            return pathname;
        }

        public void setPathname(String pathname) {
            this.pathname = pathname;
        }

        public Long getTimeout() {
            return timeout;
        }

        public void setTimeout(Long timeout) {
            this.timeout = timeout;
        }

        public boolean isMonitorAdding() {
            return monitorAdding;
        }

        public void setMonitorAdding(boolean monitorAdding) {
            this.monitorAdding = monitorAdding;
        }

        public boolean isMonitorChanging() {
            return monitorChanging;
        }

        public void setMonitorChanging(boolean monitorChanging) {
            this.monitorChanging = monitorChanging;
        }

        public boolean isMonitorDeleting() {
            return monitorDeleting;
        }

        public void setMonitorDeleting(boolean monitorDeleting) {
            this.monitorDeleting = monitorDeleting;
        }

        public boolean isMonitorRecursively() {
            return monitorRecursively;
        }

        public void setMonitorRecursively(boolean monitorRecursively) {
            this.monitorRecursively = monitorRecursively;
        }

        public boolean isSingleEventRisingRequired() {
            return singleEventRisingRequired;
        }

        public void setSingleEventRisingRequired(boolean singleEventRisingRequired) {
            this.singleEventRisingRequired = singleEventRisingRequired;
        }

        public DirectoryQuota getQuota() {
            return quota;
        }

        public void setQuota(DirectoryQuota quota) {
            this.quota = quota;
        }

        public Long getLatencyPeriod() {
            return latencyPeriod;
        }

        public void setLatencyPeriod(Long latencyPeriod) {
            this.latencyPeriod = latencyPeriod;
        }

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public Long getMaxFileAgeMillis() {
            return maxFileAgeMillis;
        }

        public void setMaxFileAgeMillis(Long maxFileAgeMillis) {
            this.maxFileAgeMillis = maxFileAgeMillis;
        }

        public String[] getTags() {
            return tags;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public long getCreationDate() {
            return creationDate;
        }

        public void setCreationDate(long creationDate) {
            this.creationDate = creationDate;
        }

        public Long getLastRunDate() {
            return lastRunDate;
        }

        public void setLastRunDate(Long lastRunDate) {
            this.lastRunDate = lastRunDate;
        }

        @Override
        public int getVersion() {
            return version;
        }

        @Override
        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "" + fieldLabels[3] +
                    name + '\'' +
                    fieldLabels[8] + domainName +
                    '\'' + fieldLabels[4] + tradingPartner +
                    '\'' + fieldLabels[13] + pathname +
                    '\'' + fieldLabels[15] + timeout +
                    fieldLabels[16] + monitorAdding +
                    fieldLabels[2] + monitorChanging +
                    fieldLabels[17] + monitorDeleting +
                    fieldLabels[14] + monitorRecursively +
                    fieldLabels[1] + singleEventRisingRequired +
                    fieldLabels[5] + quota +
                    fieldLabels[0] + latencyPeriod +
                    fieldLabels[7] + owner +
                    '\'' + fieldLabels[9] + maxFileAgeMillis +
                    fieldLabels[12] + Arrays.toString(tags) +
                    fieldLabels[10] + creationDate +
                    fieldLabels[6] + lastRunDate +
                    fieldLabels[11] + version +
                    '}';
        }
    }

    private static final String[] messageFormats;

    // Decodes the message formats used for logging.
    static {
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int segmentLength = 'A';
        int position = -1;
        int key = 112;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            segmentLength = 'C';
            position = -1;
            key = 118;
            lastPart = true;
        }
        messageFormats = decoded;
    }
}
