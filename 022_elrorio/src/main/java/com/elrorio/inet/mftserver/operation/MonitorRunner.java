package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.EventBus;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MonitorRunner extends AbstractService<DirectoryMonitorListener> implements ComparisonListener, Runnable {

    private final DirectoryMonitor monitor;

    private final ConnectionOpener source;
    private final FileListingStore fileStore;
    private final ScheduledExecutorService scheduler;
    private final EventBus eventBus;
    private final AtomicBoolean running;
    private final AtomicBoolean closed;
    private final AtomicBoolean quotaExceeded;

    private final Logger logger;
    private ScheduledFuture scheduledTask;

    private static final String[] messages18;


    static {
        // decodes the obfuscated message table; each chunk after the first is prefixed by its length
        String[] messageText = new String[9];
        int messageCount = 0;
        String stringSeed = "";
        int stringLength = "".length();
        int charsPerRun = 31;
        int currentStartIndex = -1;
        int keyBase = 5;
        boolean secondPart = false;

        while (true) {
            currentStartIndex++;
            char[] decodedData = stringSeed.substring(currentStartIndex, currentStartIndex + charsPerRun).toCharArray();
            int length = decodedData.length;
            int index = 0;
            boolean decodeFirst = length <= 1;
            while (decodeFirst || index < length) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 16;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 115;
                        break;
                    case 3:
                        key = 17;
                        break;
                    case 4:
                        key = 23;
                        break;
                    case 5:
                        key = 56;
                        break;
                    default:
                        key = 50;
                        break;
                }
                decodedData[index] = (char) (decodedData[index] ^ (keyBase ^ key));
                index++;
                decodeFirst = false;
            }
            messageText[messageCount++] = new String(decodedData).intern();

            currentStartIndex += charsPerRun;
            if (currentStartIndex < stringLength) {
                charsPerRun = stringSeed.charAt(currentStartIndex);
                continue;
            }
            if (secondPart) {
                break;
            }

            stringSeed = "";
            stringLength = "".length();
            charsPerRun = 42;
            currentStartIndex = -1;
            keyBase = 107;
            secondPart = true;
        }

        messages18 = messageText;
    }

    public MonitorRunner(DirectoryMonitor monitor, ConnectionOpener source, FileListingStore fileStore, ScheduledExecutorService scheduler, EventBus eventBus) {
        Parameters.assertNotNull(monitor);
        this.monitor = monitor;
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertNotNull(fileStore);
        this.fileStore = fileStore;
        Parameters.assertNotNull(scheduler);
        this.scheduler = scheduler;
        Parameters.assertNotNull(eventBus);
        this.eventBus = eventBus;
        this.running = new AtomicBoolean(false);
        this.closed = new AtomicBoolean(false);
        this.quotaExceeded = new AtomicBoolean(false);

        this.logger = Logger.getLogger(messages18[1]);
    }

    public DirectoryMonitor getMonitor() {
        return monitor;
    }

    public boolean matchesPath(Path path) {
        final Path list = Paths.get(monitor.getPathname()).normalize().toAbsolutePath();

        final Path recordValue = path.getParent().normalize().toAbsolutePath();
        if (monitor.getMonitorRecursively()) {
            return recordValue.startsWith(list);
        }

        return recordValue.equals(list);
    }

    public boolean hasHardQuota() {
        final DirectoryQuota quota = monitor.getQuota();
        return quota != null
                && quota.getType() == DirectoryQuota.Type.HARD;
    }

    public Long getCurrentQuota() {
        final DirectoryQuota quota = monitor.getQuota();
        return quota != null ? quota.getCurrentValue() : null;
    }

    public Long getRemainingQuota() {
        final DirectoryQuota quota = monitor.getQuota();
        if (quota != null) {
            return Math.max(quota.getValue() - quota.getCurrentValue(), 0L);
        }
        return null;
    }

    public void addUsage(long bytes) {
        final DirectoryQuota quota = monitor.getQuota();
        if (quota != null) {
            quota.increaseCurrentValue(bytes);
        }
    }

    @Override
    public void onAdded(FileListing listing, FileEntry file) {
        if (monitor.getMonitorAdding()) {
            logFileAdded(file);
            context.onFileAdded(monitor, file);
        }
    }

    @Override
    public void onExceeded(FileListing listing, FileEntry file) {
        logFileAged(file);
        context.onFileChanged(monitor, file);
    }

    @Override
    public void onUpdated(FileListing listing, FileEntry oldEntry, FileEntry newEntry) {
        if (monitor.getMonitorChanging()) {
            logFileChanged(newEntry);
            context.onFileRemoved(monitor, oldEntry);
        }
    }

    @Override
    public void onRemoved(FileListing listing, FileEntry file) {
        if (monitor.getMonitorDeleting()) {
            logFileDeleted(file);
            context.onFileRenamed(monitor, file);
        }
    }

    @Override
    public void run() {
        if (!running.compareAndSet(false, true)) {
            return;
        }

        try {
            FileListing recordValue = loadState();
            FileListing longValue = scanFiles();

            if (recordValue != null) {
                long written = recordValue.applyDifferences(longValue, monitor.getLatencyPeriod(), monitor.getMaxFileAgeMillis(), this);
                fileStore.save(monitor.getName(), longValue);
                applyQuota(written);
            } else {
                fileStore.save(monitor.getName(), longValue);
            }
        } catch (Exception e) {
            logWarning(String.format(messages18[5], monitor.getName()), e);
        } finally {
            running.set(false);
        }
    }

    public void deleteRecord() {
        try {
            fileStore.delete(monitor.getName());
        } catch (Exception e) {
            logWarning(String.format(messages18[4], monitor.getName()), e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        if (monitor.getTimeout() != null) {
            scheduledTask = scheduler.scheduleWithFixedDelay(this, 0, monitor.getTimeout(), TimeUnit.MILLISECONDS);
        } else {
            scheduler.execute(this);
        }
        logStart();
    }

    @Override
    protected void actualStop() {
        cancelSchedule();
        logStop();
    }

    private FileListing scanFiles() throws Exception {
        return source.open(monitor.getMonitorRecursively());
    }

    public FileListing loadState() throws Exception {
        FileListing fileListing;
        try {
            fileListing = fileStore.load(monitor.getName());
        } catch (NotFoundException ex) {
            fileListing = null;
        }
        return fileListing;
    }

    private void applyQuota(long written) {
        setCurrentQuota(written);
        if (isQuotaExceeded(written)) {
            if (!quotaExceeded.compareAndSet(false, true)) {
                return;
            }
            context.onScanCompleted(monitor);
        } else {
            quotaExceeded.set(false);
        }
    }

    private void setCurrentQuota(long written) {
        final DirectoryQuota quota = monitor.getQuota();
        if (quota != null) {
            quota.setCurrentValue(written);
        }
    }

    private boolean isQuotaExceeded(long written) {
        final DirectoryQuota quota = monitor.getQuota();
        return quota != null
                && (quota.getValue() < written);

    }

    private void cancelSchedule() {
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages18[0], monitor.getName()));
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages18[2], monitor.getName()));
        }
    }

    private void logFileAdded(FileEntry file) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages18[6], monitor.getName(), file.path));
        }
    }

    private void logFileAged(FileEntry file) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages18[7], monitor.getName(), file.path));
        }
    }

    private void logFileChanged(FileEntry file) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages18[3], monitor.getName(), file.path));
        }
    }

    private void logFileDeleted(FileEntry file) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages18[8], monitor.getName(), file.path));
        }
    }

    private void logWarning(String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, cause);
        }
    }
}
