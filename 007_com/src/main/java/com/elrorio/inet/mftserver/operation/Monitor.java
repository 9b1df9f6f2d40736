package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.inet.mftserver.operation.DirectoryState.Entry;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.UtilException;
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

/**
 * Monitors a directory by comparing its saved state with the current one and reporting the differences.
 */
@ClassMarker
public class Monitor extends AbstractService<FileEventMessages> {

    private final String domainName;
    private final DirectoryMonitor descriptor;
    private final DirectoryScanner directory;
    private final DirectoryStateStore directoryStates;
    private final ScheduledExecutorService executorService;
    private final DirectoryMonitorOperations monitors;

    private final AtomicBoolean running;
    private final AtomicBoolean initialized;
    private final Logger logger;

    private ScheduledFuture handle;

    private static final String[] messages;

    static {
        String[] strings = new String[16];
        int[] masks = {50, 76, 26, 119, 97, 59, 6};
        int count = decode(strings, 0, "", '+', 84, masks);
        decode(strings, count, "", 'C', 25, masks);
        messages = strings;
    }

    public Monitor(String domainName, DirectoryMonitor descriptor, DirectoryScanner directory, DirectoryStateStore directoryStates, ScheduledExecutorService executorService, DirectoryMonitorOperations monitors) {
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
        this.initialized = new AtomicBoolean(false);
        this.logger = Logger.getLogger(messages[0]);
    }

    /**
     * @return the current quota value, or {@code null} if no quota is defined.
     */
    public Long currentQuota() {
        DirectoryQuota quota = descriptor.getQuota();
        return quota != null ? quota.getCurrentValue() : null;
    }

    /**
     * Limits the available quota by the remaining hard quota if this monitor covers the parent of the given path.
     *
     * @param path the file path affected by the operation.
     * @param availableQuota the currently available quota.
     */
    public void updateRemainingQuota(Path path, AtomicLong availableQuota) {
        if (hardQuotaUsed() && monitors(path)) {
            DirectoryQuota quota = descriptor.getQuota();
            if (quota != null) {
                availableQuota.set(min(availableQuota.get(), max(quota.getValue() - quota.getCurrentValue(), 0L)));
            }
        }
    }

    /**
     * Adds the given amount to the current quota value. The quota is only affected if a HARD quota is defined for this
     * monitor and the monitor covers the parent path.
     *
     * @param path the file path affected by the operation.
     * @param freedQuota the amount added to the current quota value.
     */
    public void decreaseQuota(Path path, long freedQuota) {
        if (hardQuotaUsed() && monitors(path)) {
            DirectoryQuota quota = descriptor.getQuota();
            if (quota != null) {
                quota.increaseCurrentValue(freedQuota);
            }
        }
    }

    /**
     * @param monitor the other monitor.
     * @return {@code true} if the name and version prevailing for this monitor are the same as the given one.
     */
    public boolean same(DirectoryMonitor monitor) {
        return descriptor.getName().equals(monitor.getName()) && descriptor.getVersion() == monitor.getVersion();
    }

    /**
     * Describes a file added event for the given file.
     *
     * @param filename the file name.
     * @return the description of the file added event.
     * @throws Exception if the event cannot be described.
     */
    public String notifyFileAdded(String filename) throws Exception {
        DirectoryState.Entry added = directory.findEntry(filename);
        return new AddedMessageFormatter(added, null).describe(listener, descriptor);
    }

    /**
     * Describes a file aged event for the given file.
     *
     * @param filename the file name.
     * @return the description of the file aged event.
     * @throws Exception if the event cannot be described.
     */
    public String notifyFileAged(String filename) throws Exception {
        DirectoryState.Entry aged = directory.findEntry(filename);
        return new AgedMessageFormatter(aged, null).describe(listener, descriptor);
    }

    /**
     * Describes a file changed event for the given file.
     *
     * @param filename the file name.
     * @return the description of the file changed event.
     * @throws Exception if the event cannot be described.
     */
    public String notifyFileChanged(String filename) throws Exception {
        Entry current = directory.findEntry(filename);
        return new ChangedMessageFormatter(current, current, null).describe(listener, descriptor);
    }

    /**
     * Describes a file deleted event for the given file.
     *
     * @param filename the file name.
     * @return the description of the file deleted event.
     * @throws Exception if the event cannot be described.
     */
    public String notifyFileDeleted(String filename) throws Exception {
        Entry deleted = directory.findEntry(filename);
        return new DeletedMessageFormatter(deleted, null).describe(listener, descriptor);
    }

    /**
     * Describes a quota exceeded event.
     *
     * @return the description of the quota exceeded event.
     * @throws Exception if the event cannot be described.
     */
    public String notifyQuotaExceeded() throws Exception {
        return new MonitorMessageFormatter(null).describe(listener, descriptor);
    }

    /**
     * Runs the comparison of directory states on the executor service.
     */
    public void execute() {
        executorService.execute(this::compareStates);
    }

    /**
     * Schedules the state comparison with the monitor timeout as delay, or runs it once if no timeout is set.
     *
     * @throws Exception whatever the case, will be forwarded to the upper layer.
     */
    @Override
    protected void actualStart() throws Exception {
        logMonitorStarted();
        if (descriptor.getTimeout() != null) {
            handle = executorService.scheduleWithFixedDelay(
                    this::compareStates,
                    0L, descriptor.getTimeout(), MILLISECONDS);
        } else {
            executorService.execute(this::compareStates);
        }
    }

    /**
     * Stops the directory state generation and comparison.
     */
    @Override
    protected void actualStop() {
        closeHandle();
        logMonitorStopped();
    }

    /**
     * Deletes the saved directory state.
     */
    @Override
    protected void actualDispose() {
        removeSavedState();
    }

    /**
     * Compares the saved directory state with the current one, describes the differences and saves the current state.
     * If no state was saved yet, the current state is only stored. Finally, updates the monitor last run date.
     */
    private void compareStates() {
        List<EntryMessageFormatter> formatters;
        logDirectoryStateVerificationStarted();
        // prevents concurrent runs of the comparison
        if (!running.compareAndSet(false, true)) {
            return;
        }

        try {
            DirectoryState previousState = previousDirectoryState();
            DirectoryState currentState = currentDirectoryState();
            if (previousState != null) {
                logState(previousState);
                formatters = new ArrayList<>();
                previousState.compareWith(
                        currentState,
                        descriptor.getLatencyPeriod(), descriptor.getMaxFileAgeMillis(),
                        new DirectoryEventForwarder(this, formatters)
                );
                currentState.updateQuota(previousState, descriptor.getQuota(), directoryState -> {
                    logQuotaExceeded();
                    formatters.add(new MonitorMessageFormatter(null));
                });
                currentState.updateVersion(previousState);
                directoryStates.save(domainName, currentState);
                logStateSaved(currentState);
                for (EntryMessageFormatter formatter : formatters) {
                    formatter.describe(listener, descriptor);
                }
            } else {
                directoryStates.create(domainName, currentState);
            }
        } catch (NoRowsUpdatedException e) {
            logStateAlreadySaved();
        } catch (Exception e) {
            logError(format(messages[11], descriptor.getName(), domainName), e);
        } finally {
            updateLastRunDate();
            running.set(false);
            logDirectoryStateVerificationFinished();
        }
    }

    /**
     * Generates the current state of the monitor directory.
     *
     * @return the current directory state.
     * @throws Exception whatever the case, will be forwarded to the upper layer.
     */
    private DirectoryState currentDirectoryState() throws Exception {
        Entry[] current = directory.listEntries();
        return new DirectoryState(new DirectoryState.Snapshot(
                descriptor.getName(),
                current,
                false, 0
        ));
    }

    /**
     * Loads the saved state of this monitor.
     *
     * @return the saved state or {@code null} if no saved state was found.
     * @throws Exception if unable to load the state.
     */
    private DirectoryState previousDirectoryState() throws Exception {
        try {
            return directoryStates.load(domainName, descriptor.getName());
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * Adds a file added message to the given list if the monitor watches added files.
     *
     * @param entry the added file.
     */
    final void onFileAdded(DirectoryState.Entry entry, List<EntryMessageFormatter> formatters) {
        if (descriptor.isMonitorAdding()) {
            logFileAdded(entry);
            formatters.add(new AddedMessageFormatter(entry, null));
        }
    }

    /**
     * Adds a file aged message to the given list.
     *
     * @param entry the aged file.
     */
    final void onFileAged(DirectoryState.Entry entry, List<EntryMessageFormatter> formatters) {
        logFileAged(entry);
        formatters.add(new AgedMessageFormatter(entry, null));
    }

    /**
     * Adds a file changed message to the given list if the monitor watches changed files.
     *
     * @param sourceEntry the source entry.
     * @param targetEntry the target entry.
     */
    final void onFileChanged(Entry sourceEntry, Entry targetEntry, List<EntryMessageFormatter> formatters) {
        if (descriptor.isMonitorChanging()) {
            logFileChanged(targetEntry);
            formatters.add(new ChangedMessageFormatter(targetEntry, sourceEntry, null));
        }
    }

    /**
     * Adds a file deleted message to the given list if the monitor watches deleted files.
     *
     * @param entry the deleted file.
     */
    final void onFileDeleted(Entry entry, List<EntryMessageFormatter> formatters) {
        if (descriptor.isMonitorDeleting()) {
            logFileDeleted(entry);
            formatters.add(new DeletedMessageFormatter(entry, null));
        }
    }

    /**
     * Closes the latest handle returned by the scheduler service.
     */
    private void closeHandle() {
        if (handle != null) {
            handle.cancel(false);
        }
    }

    private boolean monitors(Path path) {
        Path directoryPath = Paths.get(descriptor.getPathname()).normalize().toAbsolutePath();
        Path parent = path.getParent().normalize().toAbsolutePath();
        return descriptor.isMonitorRecursively() ? parent.startsWith(directoryPath) : parent.equals(directoryPath);
    }

    /**
     * Removes the stored state for the current monitor.
     */
    private void removeSavedState() {
        try {
            directoryStates.delete(domainName, descriptor.getName());
        } catch (Exception e) {
            logError(format(messages[12], descriptor.getName(), domainName), e);
        }
    }

    /**
     * @return {@code true} if a HARD quota is defined for this monitor.
     */
    private boolean hardQuotaUsed() {
        DirectoryQuota quota = descriptor.getQuota();
        return quota != null && quota.getType() == DirectoryQuota.Type.HARD;
    }

    /**
     * Updates the file monitor last run date, meaning that the file monitor verification finished.
     */
    private void updateLastRunDate() {
        try {
            monitors.recordLastRun(domainName, descriptor.getName(), TimeUtil.now());
        } catch (UtilException e) {
            logError(format(messages[14], descriptor.getName(), domainName), e);
        }
    }

    /**
     * Decodes the length-prefixed segments of the given text into consecutive slots of the target array.
     *
     * @return the index after the last decoded string.
     */
    private static int decode(String[] target, int index, String encoded, int firstLength, int key, int[] masks) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
            position++;
        }
    }


    //----- LOGGING ------

    private void logMonitorStarted() {
        if (logger.isLoggable(FINE)) {
            logger.log(FINE, format(messages[1], descriptor.getName(), domainName));
        }
    }

    private void logMonitorStopped() {
        if (logger.isLoggable(FINE)) {
            logger.log(FINE, format(messages[9], descriptor.getName(), domainName));
        }
    }

    private void logDirectoryStateVerificationStarted() {
        if (logger.isLoggable(FINE)) {
            logger.log(FINE, format(messages[13], descriptor.getName(), domainName));
        }
    }

    private void logDirectoryStateVerificationFinished() {
        if (logger.isLoggable(FINE)) {
            logger.log(FINE, format(messages[5], descriptor.getName(), domainName));
        }
    }

    private void logFileAdded(Entry entry) {
        if (logger.isLoggable(FINER)) {
            logger.log(FINER, format(messages[6], descriptor.getName(), domainName, entry.absolutePath));
        }
    }

    private void logFileAged(Entry entry) {
        if (logger.isLoggable(FINER)) {
            logger.log(FINER, format(messages[10], descriptor.getName(), domainName, entry.absolutePath));
        }
    }

    private void logFileChanged(Entry entry) {
        if (logger.isLoggable(FINER)) {
            logger.log(FINER, format(messages[2], descriptor.getName(), domainName, entry.absolutePath));
        }
    }

    private void logFileDeleted(Entry entry) {
        if (logger.isLoggable(FINER)) {
            logger.log(FINER, format(messages[8], descriptor.getName(), domainName, entry.absolutePath));
        }
    }

    private void logQuotaExceeded() {
        if (logger.isLoggable(FINER)) {
            logger.log(FINER, format(messages[3], descriptor.getName(), domainName));
        }
    }

    private void logState(DirectoryState state) {
        if (logger.isLoggable(FINEST)) {
            logger.log(FINEST, format(messages[4], descriptor.getName(), domainName, state.snapshot()));
        }
    }

    private void logStateSaved(DirectoryState state) {
        if (logger.isLoggable(FINEST)) {
            logger.log(FINEST, format(messages[7], descriptor.getName(), domainName, state.snapshot()));
        }
    }

    private void logStateAlreadySaved() {
        if (logger.isLoggable(FINEST)) {
            logger.log(FINEST, format(messages[15], descriptor.getName(), domainName));
        }
    }

    private void logError(String message, Throwable throwable) {
        if (logger.isLoggable(WARNING)) {
            logger.log(WARNING, message, throwable);
        }
    }

    @ClassMarker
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

        static {
            String[] strings = new String[18];
            int[] masks = {126, 84, 112, 56, 30, 123, 2};
            int count = decode(strings, 0, "", '\u0010', 117, masks);
            decode(strings, count, "", '\t', 126, masks);
            labels = strings;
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
            this(source.name, source.domainName, source.tradingPartner, source.pathname, source.timeout, source.monitorAdding, source.monitorChanging, source.monitorDeleting, source.monitorRecursively, source.singleEventRisingRequired, source.quota, source.latencyPeriod, source.owner, source.maxFileAgeMillis, source.tags != null ? source.tags.clone() : null, source.creationDate, source.lastRunDate, source.version);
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

            return labels[0] +
                    name + '\'' + labels[6] +
                    domainName + '\'' + labels[15] +
                    tradingPartner + '\'' + labels[3] +
                    pathname + '\'' + labels[14] +
                    timeout + labels[11] +
                    monitorAdding + labels[1] +
                    monitorChanging + labels[8] +
                    monitorDeleting + labels[13] +
                    monitorRecursively + labels[7] +
                    singleEventRisingRequired + labels[5] +
                    quota + labels[10] +
                    latencyPeriod + labels[16] +
                    owner + '\'' + labels[4] +
                    maxFileAgeMillis + labels[12] +
                    Arrays.toString(tags) + labels[2] +
                    creationDate + labels[17] +
                    lastRunDate + labels[9] +
                    version + '}';
        }
    }
}
