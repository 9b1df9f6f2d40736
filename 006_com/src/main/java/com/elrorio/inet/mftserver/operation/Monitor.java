package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.inet.mft.monitor.FileEventType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.Clock;
import com.elrorio.util.ConflictException;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.WrappedException;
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
import java.util.logging.Logger;

@ApplicationMarker
public class Monitor extends AbstractService<DirectoryEventFormatter> {

    private final String domainName;
    private final DirectoryMonitor descriptor;
    private final DirectoryEntrySource directory;
    private final DirectoryStateStore directoryStates;
    private final ScheduledExecutorService executorService;
    private final DirectoryMonitorStore monitors;
    private final AtomicBoolean running;
    private final Logger logger;
    private ScheduledFuture<?> handle;
    private Long lastActivityTime;
    private static final String[] LOG_MESSAGES;

    // Decodes the encoded string table in two parts with different keys
    static {
        String[] strings = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '-';
        int offset = -1;
        int key = 126;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = '<';
            offset = -1;
            key = 16;
            secondPart = true;
        }
        LOG_MESSAGES = strings;
    }

    public Monitor(String domainName, DirectoryMonitor descriptor, DirectoryEntrySource directory, DirectoryStateStore directoryStates, ScheduledExecutorService executorService, DirectoryMonitorStore monitors) {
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
        Parameters.assertNotNull(monitors);
        this.monitors = monitors;
        this.running = new AtomicBoolean(false);
        this.logger = Logger.getLogger(LOG_MESSAGES[8]);
    }

    public boolean usesSameDirectory(DirectoryMonitor monitor) {
        return descriptor.usesSameDirectory(monitor);
    }

    public boolean usesTradingPartner(String tradingPartner) {
        return tradingPartner.equals(descriptor.getTradingPartner());
    }

    public boolean periodicMonitoringEnabled() {
        return descriptor.getTimeout() != null;
    }

    public Long currentQuota() {
        DirectoryQuota quota = descriptor.getQuota();
        return quota != null ? Long.valueOf(quota.getCurrentValue()) : null;
    }

    public void updateRemainingQuota(Path path, AtomicLong remaining) {
        if (hardQuotaUsed() && monitors(path)) {
            DirectoryQuota quota = descriptor.getQuota();
            if (quota != null) {
                remaining.set(Math.min(remaining.get(), Math.max(quota.getValue() - quota.getCurrentValue(), 0L)));
            }
        }
    }

    public void decreaseQuota(Path path, long amount) {
        if (hardQuotaUsed() && monitors(path)) {
            DirectoryQuota quota = descriptor.getQuota();
            if (quota != null) {
                quota.increaseCurrentValue(amount);
            }
        }
    }

    public boolean same(DirectoryMonitor monitor) {
        return descriptor.getName().equals(monitor.getName())
                && descriptor.getVersion() == monitor.getVersion();
    }

    public String notifyFileEvent(String fileName, FileEventType eventType) throws Exception {
        return new TypedFileEvent(descriptor, directory.getEntry(fileName), eventType).format(formatter);
    }

    public String notifyFileAdded(String fileName) throws Exception {
        return new AddedEvent(descriptor, directory.getEntry(fileName)).format(formatter);
    }

    public String notifyFileAged(String fileName) throws Exception {
        return new ModifiedEvent(descriptor, directory.getEntry(fileName)).format(formatter);
    }

    public String notifyFileChanged(String fileName) throws Exception {
        DirectoryState.Entry entry = directory.getEntry(fileName);
        return new RenamedEvent(descriptor, entry, entry).format(formatter);
    }

    public String notifyFileDeleted(String fileName) throws Exception {
        return new RemovedEvent(descriptor, directory.getEntry(fileName)).format(formatter);
    }

    public String notifyQuotaExceeded() {
        return new MonitorEvent(descriptor).format(formatter);
    }

    public void execute(DirectoryEventFormatter formatter) {
        Parameters.assertNotNull(formatter);
        this.formatter = formatter;
        executorService.execute(this::compareStates);
    }

    @Override
    protected void actualStart() throws Exception {
        logMonitorStarted();
        if (descriptor.getTimeout() != null) {
            lastActivityTime = Clock.currentTime();
            handle = executorService.scheduleWithFixedDelay(this::compareStates, 0L, descriptor.getTimeout(), TimeUnit.MILLISECONDS);
        } else {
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

    private void compareStates() {
        if (!running.compareAndSet(false, true)) {
            return;
        }
        logDirectoryStateVerificationStarted();
        try {
            DirectoryState previous = previousDirectoryState();
            DirectoryState current = currentDirectoryState();
            if (previous == null) {
                directoryStates.saveState(domainName, current);
                lastActivityTime = Clock.currentTime();
                return;
            }
            logState(previous);

            List<DirectoryEvent> events = new ArrayList<>();
            previous.compareWith(
                    current,
                    descriptor.getLatencyPeriod(),
                    descriptor.getMaxFileAgeMillis(),
                    new AccessMarker(this, events)
            );
            boolean eventsEmpty = events.isEmpty();
            current.updateQuota(previous, descriptor.getQuota(), state -> {
                logQuotaExceeded();
                events.add(new MonitorEvent(descriptor));
            });
            current.updateVersion(previous);
            directoryStates.updateState(domainName, current);
            logStateSaved(current);
            for (DirectoryEvent event : events) {
                event.format(formatter);
            }
            if (eventsEmpty && idleTimeoutExpired()) {
                formatter.formatStopped(descriptor);
                lastActivityTime = Clock.currentTime();
            } else if (!eventsEmpty) {
                lastActivityTime = Clock.currentTime();
            }
        } catch (ConflictException ignored) {
            logStateAlreadySaved();
        } catch (Exception e) {
            onError(e);
        } finally {
            updateLastRunDate();
            running.set(false);
            logDirectoryStateVerificationFinished();
        }
    }

    private boolean idleTimeoutExpired() {
        return lastActivityTime != null
                && descriptor.getIdleTimeoutMillis() != null
                && Clock.isAtOrAfter(lastActivityTime + descriptor.getIdleTimeoutMillis());
    }

    private DirectoryState currentDirectoryState() throws Exception {
        DirectoryState.Entry[] entries = directory.listEntries();
        return new DirectoryState(
                new DirectoryState.Snapshot(descriptor.getName(), entries, false, 0)
        );
    }

    private DirectoryState previousDirectoryState() throws Exception {
        try {
            return directoryStates.getState(domainName, descriptor.getName());
        } catch (NotFoundException ignored) {
            return null;
        }
    }

    final void onFileAdded(DirectoryState.Entry entry, List<DirectoryEvent> events) {
        if (descriptor.isMonitorAdding()) {
            logFileAdded(entry);
            events.add(new AddedEvent(descriptor, entry));
            events.add(new TypedFileEvent(descriptor, entry, FileEventType.FILE_ADDED));
        }
    }

    final void onFileAged(DirectoryState.Entry entry, List<DirectoryEvent> events) {
        logFileAged(entry);
        events.add(new ModifiedEvent(descriptor, entry));
        events.add(new TypedFileEvent(descriptor, entry, FileEventType.FILE_AGED));
    }

    final void onFileChanged(DirectoryState.Entry previous, DirectoryState.Entry current, List<DirectoryEvent> events) {
        if (descriptor.isMonitorChanging()) {
            logFileChanged(current);
            events.add(new RenamedEvent(descriptor, current, previous));
            events.add(new TypedFileEvent(descriptor, previous, FileEventType.FILE_CHANGED));
        }
    }

    final void onFileDeleted(DirectoryState.Entry entry, List<DirectoryEvent> events) {
        if (descriptor.isMonitorDeleting()) {
            logFileDeleted(entry);
            events.add(new RemovedEvent(descriptor, entry));
            events.add(new TypedFileEvent(descriptor, entry, FileEventType.FILE_DELETED));
        }
    }

    private void onError(Throwable throwable) {
        logError(String.format(LOG_MESSAGES[0], descriptor.getName(), domainName), throwable);
        if (descriptor.isErrorEventRisingRequired()) {
            formatter.formatError(descriptor, throwable);
        }
    }

    private void closeHandle() {
        if (handle != null) {
            handle.cancel(false);
        }
    }

    private boolean monitors(Path path) {
        Path configured = Paths.get(descriptor.getPathname()).normalize().toAbsolutePath();
        Path parent = path.getParent().normalize().toAbsolutePath();
        return descriptor.isMonitorRecursively() ? parent.startsWith(configured) : parent.equals(configured);
    }

    private void removeSavedState() {
        try {
            directoryStates.renameState(domainName, descriptor.getName());
        } catch (Exception e) {
            logError(String.format(LOG_MESSAGES[2], descriptor.getName(), domainName), e);
        }
    }

    private boolean hardQuotaUsed() {
        DirectoryQuota quota = descriptor.getQuota();
        return quota != null && quota.getType() == DirectoryQuota.Type.HARD;
    }

    private void updateLastRunDate() {
        try {
            monitors.setMonitorTimeout(domainName, descriptor.getName(), Clock.currentTime());
        } catch (WrappedException e) {
            logError(String.format(LOG_MESSAGES[3], descriptor.getName(), domainName), e);
        }
    }

    private void logMonitorStarted() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, CharTranslator.normalizeWhitespace(String.format(LOG_MESSAGES[15], descriptor.getName(), domainName)));
        }
    }

    private void logMonitorStopped() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, CharTranslator.normalizeWhitespace(String.format(LOG_MESSAGES[10], descriptor.getName(), domainName)));
        }
    }

    private void logDirectoryStateVerificationStarted() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, CharTranslator.normalizeWhitespace(String.format(LOG_MESSAGES[14], descriptor.getName(), domainName)));
        }
    }

    private void logDirectoryStateVerificationFinished() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, CharTranslator.normalizeWhitespace(String.format(LOG_MESSAGES[13], descriptor.getName(), domainName)));
        }
    }

    private void logFileAdded(DirectoryState.Entry entry) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, CharTranslator.normalizeWhitespace(String.format(LOG_MESSAGES[5], descriptor.getName(), domainName, entry.absolutePath)));
        }
    }

    private void logFileAged(DirectoryState.Entry entry) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, CharTranslator.normalizeWhitespace(String.format(LOG_MESSAGES[11], descriptor.getName(), domainName, entry.absolutePath)));
        }
    }

    private void logFileChanged(DirectoryState.Entry entry) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, CharTranslator.normalizeWhitespace(String.format(LOG_MESSAGES[6], descriptor.getName(), domainName, entry.absolutePath)));
        }
    }

    private void logFileDeleted(DirectoryState.Entry entry) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, CharTranslator.normalizeWhitespace(String.format(LOG_MESSAGES[1], descriptor.getName(), domainName, entry.absolutePath)));
        }
    }

    private void logQuotaExceeded() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, CharTranslator.normalizeWhitespace(String.format(LOG_MESSAGES[12], descriptor.getName(), domainName)));
        }
    }

    private void logState(DirectoryState state) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, CharTranslator.normalizeWhitespace(String.format(LOG_MESSAGES[4], descriptor.getName(), domainName, state.snapshot())));
        }
    }

    private void logStateSaved(DirectoryState state) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, CharTranslator.normalizeWhitespace(String.format(LOG_MESSAGES[9], descriptor.getName(), domainName, state.snapshot())));
        }
    }

    private void logStateAlreadySaved() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, CharTranslator.normalizeWhitespace(String.format(LOG_MESSAGES[7], descriptor.getName(), domainName)));
        }
    }

    private void logError(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, CharTranslator.normalizeWhitespace(message), e);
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
        private static final String[] MESSAGES;

        // Decodes the encoded string table in two parts with different keys
        static {
            String[] strings = new String[18];
            int count = 0;
            String encoded = "";
            int encodedLength = encoded.length();
            char partLength = '\u0010';
            int offset = -1;
            int key = 116;
            boolean secondPart = false;
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 66;
                            break;
                        case 1:
                            mask = 124;
                            break;
                        case 2:
                            mask = 31;
                            break;
                        case 3:
                            mask = 78;
                            break;
                        case 4:
                            mask = 101;
                            break;
                        case 5:
                            mask = 106;
                            break;
                        default:
                            mask = 62;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                strings[count++] = new String(chars).intern();
                if ((offset += partLength) < encodedLength) {
                    partLength = encoded.charAt(offset);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                encoded = "";
                encodedLength = encoded.length();
                partLength = '\u0012';
                offset = -1;
                key = 69;
                secondPart = true;
            }
            MESSAGES = strings;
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

        public Snapshot(Snapshot source) {
            this(
                    source.name,
                    source.domainName,
                    source.tradingPartner,
                    source.pathname,
                    source.timeout,
                    source.monitorAdding,
                    source.monitorChanging,
                    source.monitorDeleting,
                    source.monitorRecursively,
                    source.singleEventRisingRequired,
                    source.quota,
                    source.latencyPeriod,
                    source.owner,
                    source.maxFileAgeMillis,
                    source.tags != null ? source.tags.clone() : null,
                    source.creationDate,
                    source.lastRunDate,
                    source.version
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
            return MESSAGES[0] +
                    name + '\'' +
                    MESSAGES[1] +
                    domainName + '\'' +
                    MESSAGES[14] +
                    tradingPartner + '\'' +
                    MESSAGES[7] +
                    pathname + '\'' +
                    MESSAGES[15] +
                    timeout +
                    MESSAGES[11] +
                    monitorAdding +
                    MESSAGES[17] +
                    monitorChanging +
                    MESSAGES[16] +
                    monitorDeleting +
                    MESSAGES[8] +
                    monitorRecursively +
                    MESSAGES[10] +
                    singleEventRisingRequired +
                    MESSAGES[13] +
                    quota +
                    MESSAGES[3] +
                    latencyPeriod +
                    MESSAGES[4] +
                    owner + '\'' +
                    MESSAGES[12] +
                    maxFileAgeMillis +
                    MESSAGES[9] +
                    Arrays.toString(tags) +
                    MESSAGES[2] +
                    creationDate +
                    MESSAGES[5] +
                    lastRunDate +
                    MESSAGES[6] +
                    version +
                    '}';
        }
    }
}
