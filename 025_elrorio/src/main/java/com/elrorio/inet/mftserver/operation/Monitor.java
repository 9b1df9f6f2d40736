package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.inet.mftserver.operation.DirectoryState.Entry;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.Clock;
import com.elrorio.util.EventContext;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.String.format;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.logging.Level.FINE;
import static java.util.logging.Level.FINER;
import static java.util.logging.Level.FINEST;
import static java.util.logging.Level.WARNING;

@ApplicationMarker
public class Monitor extends AbstractService<MonitorConfig> {

    private final String domainName;
    private final DirectoryMonitor descriptor;
    private final DirectoryEntries directory;
    private final DirectoryStateStore directoryStates;
    private final ScheduledExecutorService executorService;
    private final EventContext eventContext;
    private final MonitorTimestampStore monitors;
    private final AtomicBoolean running;
    private final AtomicBoolean initialized;
    private final Logger logger;
    private ScheduledFuture handle;

    public Monitor(String domainName, DirectoryMonitor descriptor, DirectoryEntries directory,
                   DirectoryStateStore directoryStates, ScheduledExecutorService executorService,
                   EventContext eventContext, MonitorTimestampStore monitors) {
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
        this.running = new AtomicBoolean(false);
        this.initialized = new AtomicBoolean(false);
        this.logger  = Logger.getLogger(messages[11]);
    }

    public Long currentQuota() {
        DirectoryQuota quota = descriptor.getQuota();
        return quota != null ? quota.getCurrentValue() : null;
    }

    public void updateRemainingQuota(Path to, AtomicLong remainingQuota) {
        if (hardQuotaUsed() && monitors(to)) {
            DirectoryQuota quota = descriptor.getQuota();
            if (quota != null) {
                remainingQuota.set(
                    min(
                        remainingQuota.get(),
                        max(quota.getValue() - quota.getCurrentValue(), 0L)
                    )
                );
            }
        }
    }

    public void decreaseQuota(Path filePath, long size) {
        if (hardQuotaUsed() && monitors(filePath)) {
            DirectoryQuota quota = descriptor.getQuota();
            if (quota != null) {
                quota.increaseCurrentValue(size);
            }
        }
    }

    public void execute() {
        executorService.execute(this::compareStates);
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            logMonitorStarted();
            if (descriptor.getTimeout() != null) {
                handle = executorService.scheduleWithFixedDelay(
                    this::compareStates,
                    0L,
                    descriptor.getTimeout(),
                    MILLISECONDS
                );
            } else {
                executorService.execute(this::compareStates);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        closeHandle();
        logMonitorStopped();
    }

    private void compareStates() {
        logDirectoryStateVerificationStarted();
        if (running.compareAndSet(false, true)) {
            try {
                DirectoryState previousState = previousDirectoryState();
                DirectoryState currentState = currentDirectoryState();
                if (previousState == null) {
                    directoryStates.add(domainName, currentState);
                } else {
                    logState(previousState);
                    List<AccessMarker> actions = new ArrayList<>();
                    previousState.compareWith(
                        currentState,
                        descriptor.getLatencyPeriod(),
                        descriptor.getMaxFileAgeMillis(),
                        new StateComparisonListener(this, actions)
                    );
                    currentState.updateQuota(
                        previousState,
                        descriptor.getQuota(),
                        state -> {
                            logQuotaExceeded();
                            actions.add(new QuotaExceededEvent(null));
                        }
                    );
                    currentState.updateVersion(previousState);
                    directoryStates.update(domainName, currentState);
                    logStateSaved(currentState);
                    for (AccessMarker event : actions) {
                        event.raise(eventContext, descriptor);
                    }
                }
            } catch (AlreadyExistsException e) {
                logStateAlreadySaved();
            } catch (Exception e) {
                logError(format(messages[0], descriptor.getName(), domainName), e);
            } finally {
                updateLastRunDate();
                running.set(false);
                logDirectoryStateVerificationFinished();
            }
        }
    }

    private DirectoryState currentDirectoryState() throws Exception {
        Entry[] entries = directory.entries();
        return new DirectoryState(
            new DirectoryState.Snapshot(
                descriptor.getName(),
                entries,
                false,
                0
            )
        );
    }

    private DirectoryState previousDirectoryState() throws Exception {
        try {
            return directoryStates.find(domainName, descriptor.getName());
        } catch (NotFoundException e) {
            return null;
        }
    }

    final void onFileAdded(Entry entry, List<AccessMarker> actions) {
        if (descriptor.isMonitorAdding()) {
            logFileAdded(entry);
            actions.add(new FileAddedEvent(entry, null));
        }
    }

    final void onFileAged(Entry entry, List<AccessMarker> actions) {
        logFileAged(entry);
        actions.add(new FileAgedEvent(entry, null));
    }

    final void onFileChanged(Entry oldNode, Entry newNode, List<AccessMarker> actions) {
        if (descriptor.isMonitorChanging()) {
            logFileChanged(newNode);
            actions.add(new FileChangedEvent(newNode, oldNode, null));
        }
    }

    final void onFileDeleted(Entry entry, List<AccessMarker> actions) {
        if (descriptor.isMonitorDeleting()) {
            logFileDeleted(entry);
            actions.add(new FileDeletedEvent(entry, null));
        }
    }

    private void closeHandle() {
        if (handle != null) {
            handle.cancel(false);
        }
    }

    private boolean monitors(Path to) {
        Path monitorPath = Paths.get(descriptor.getPathname()).normalize().toAbsolutePath();
        Path toParentPath = to.getParent().normalize().toAbsolutePath();
        return descriptor.isMonitorRecursively() ? toParentPath.startsWith(monitorPath) :
            toParentPath.equals(monitorPath);
    }

    private void removeSavedState() {
        try {
            directoryStates.remove(domainName, descriptor.getName());
        } catch (Exception e) {
            logError(format(messages[9], descriptor.getName(), domainName), e);
        }
    }

    private boolean hardQuotaUsed() {
        DirectoryQuota quota = descriptor.getQuota();
        return quota != null && quota.getType() == DirectoryQuota.Type.HARD;
    }

    private void updateLastRunDate() {
        try {
            monitors.setLastRunDate(domainName, descriptor.getName(), Clock.now());
        } catch (WrappedException f) {
            logError(format(messages[5], descriptor.getName(), domainName), f);
        }
    }

    @Override
    protected void actualDispose() {
        removeSavedState();
    }

    private void logMonitorStopped() {
        if (logger.isLoggable(FINE)) {
            logger.log(FINE, format(messages[1], descriptor.getName(), domainName));
        }
    }

    private void logMonitorStarted() {
        if (logger.isLoggable(FINE)) {
            logger.log(FINE, format(messages[8], descriptor.getName(), domainName));
        }
    }

    private void logDirectoryStateVerificationStarted() {
        if (logger.isLoggable(FINE)) {
            logger.log(FINE, format(messages[7], descriptor.getName(), domainName));
        }
    }

    private void logDirectoryStateVerificationFinished() {
        if (logger.isLoggable(FINE)) {
            logger.log(FINE, format(messages[2], descriptor.getName(), domainName));
        }
    }

    private void logFileAdded(Entry entry) {
        if (logger.isLoggable(FINER)) {
            logger.log(FINER, format(messages[4], descriptor.getName(), domainName, entry.absolutePath));
        }
    }

    private void logFileAged(Entry entry) {
        if (logger.isLoggable(FINER)) {
            logger.log(FINER, format(messages[6], descriptor.getName(), domainName, entry.absolutePath));
        }
    }

    private void logFileChanged(Entry entry) {
        if (logger.isLoggable(FINER)) {
            logger.log(FINER, format(messages[13], descriptor.getName(), domainName, entry.absolutePath));
        }
    }

    private void logFileDeleted(DirectoryState.Entry entry) {
        if (logger.isLoggable(FINER)) {
            logger.log(FINER, format(messages[14], descriptor.getName(), domainName, entry.absolutePath));
        }
    }

    private void logQuotaExceeded() {
        if (logger.isLoggable(FINER)) {
            logger.log(FINER, format(messages[12], descriptor.getName(), domainName));
        }
    }

    private void logState(DirectoryState previousState) {
        if (logger.isLoggable(FINEST)) {
            logger.log(FINEST, format(messages[15], descriptor.getName(), domainName, previousState.snapshot()));
        }
    }

    private void logStateSaved(DirectoryState currentState) {
        if (logger.isLoggable(FINEST)) {
            logger.log(FINEST, format(messages[10], descriptor.getName(), domainName, currentState.snapshot()));
        }
    }

    private void logStateAlreadySaved() {
        if (logger.isLoggable(FINEST)) {
            logger.log(FINEST, format(messages[3], descriptor.getName(), domainName));
        }
    }

    private void logError(String message, Throwable e) {
        if (logger.isLoggable(WARNING)) {
            logger.log(WARNING, message, e);
        }
    }

    @ApplicationMarker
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
        private static final String[] labels;

        // decodes the label table used by toString
        static {
            String[] strings = new String[18];
            int count = 0;
            String data = "";
            int dataLength = ""
                    .length();
            char chunkLength = '\u0015';
            int index = -1;
            int seed = 88;
            boolean lastPart = false;
            while (true) {
                index++;
                char[] chars = data.substring(index, index + chunkLength).toCharArray();
                int position = 0;
                do {
                    int key;
                    switch (position % 7) {
                        case 0:
                            key = 41;
                            break;
                        case 1:
                            key = 114;
                            break;
                        case 2:
                            key = 101;
                            break;
                        case 3:
                            key = 20;
                            break;
                        case 4:
                            key = 70;
                            break;
                        case 5:
                            key = 40;
                            break;
                        default:
                            key = 2;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (seed ^ key));
                    position++;
                } while (position < chars.length);
                strings[count++] = new String(chars).intern();
                if ((index += chunkLength) < dataLength) {
                    chunkLength = data.charAt(index);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                data = "";
                dataLength = ""
                        .length();
                chunkLength = '\f';
                index = -1;
                seed = 122;
                lastPart = true;
            }
            labels = strings;
        }

        public Snapshot(String name, String domainName, String tradingPartner, String pathname, Long timeout,
                        boolean monitorAdding, boolean monitorChanging, boolean monitorDeleting, boolean monitorRecursively,
                        boolean singleEventRisingRequired, DirectoryQuota quota, Long latencyPeriod, String owner,
                        Long maxFileAgeMillis, String[] tags, long creationDate, Long lastRunDate, int version) {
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
            // no op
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
            return labels[12] + name + '\'' + labels[13] + domainName + '\'' + labels[5] +
                    tradingPartner + '\'' + labels[16] + pathname + '\'' + labels[11] + timeout + labels[9] +
                    monitorAdding + labels[17] + monitorChanging + labels[7] + monitorDeleting + labels[0] +
                    monitorRecursively + labels[1] + singleEventRisingRequired + labels[8] + quota +
                    labels[4] + latencyPeriod + labels[3] + owner + '\'' + labels[2] + maxFileAgeMillis +
                    labels[10] + Arrays.toString(tags) + labels[15] + creationDate + labels[6] + lastRunDate +
                    labels[14] + version + '}';
        }

    }

    private static final String[] messages;

    // decodes the logger name and log message table
    static {
        String[] strings = new String[16];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '-';
        int index = -1;
        int seed = 98;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 100;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 70;
                        break;
                    case 4:
                        key = 69;
                        break;
                    case 5:
                        key = 97;
                        break;
                    default:
                        key = 119;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ key));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '=';
            index = -1;
            seed = 56;
            lastPart = true;
        }
        messages = strings;
    }

}
