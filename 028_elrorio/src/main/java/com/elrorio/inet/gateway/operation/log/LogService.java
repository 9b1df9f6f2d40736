package com.elrorio.inet.gateway.operation.log;

import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtils;
import com.elrorio.util.net.TransportAddress;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Queues log records and writes them to a repository on a background thread, periodically
 * deleting expired records.
 */
public class LogService extends AbstractService<Void> {

    private static final Time WRITE_TIMEOUT = Time.millis(500L);
    private static final Time POLL_TIMEOUT  = Time.millis(1000L);

    private final AtomicReference<LogServiceConfiguration> configuration;
    private final AtomicReference<LogRecordRepository>     repository;

    private final BlockingQueue<LogRecord> recordQueue;
    private final Time                     initialCleanUpDelay;
    private final Time                     cleanUpInterval;
    private final Logger                   logger;

    private ExecutorService          executor;
    private ScheduledExecutorService scheduledExecutor;
    private ScheduledFuture<?>       cleanUpFuture;

    private static final String[] STRINGS;

    // Decodes the encoded string table, stored in two segments.
    static {
        String[] strings = new String[15];
        int count = decodeSegment("", '\u0015', 74, strings, 0);
        decodeSegment("", '\r', 115, strings, count);
        STRINGS = strings;
    }

    /**
     * Constructs a new log service with the specified configuration, repository and log queue capacity.
     *
     * @param log the configuration of the log manager
     * @param repository the log record repository to use
     * @param queueCapacity the log record queue capacity
     * @param initialCleanUpDelay the delay for the clean-up thread to wait before it runs for the first time
     * @param cleanUpInterval the interval between successive runs of the clean-up thread
     */
    public LogService(
        LogServiceConfiguration log,
        LogRecordRepository repository,
        int queueCapacity,
        Time initialCleanUpDelay,
        Time cleanUpInterval
    ) {
        Preconditions.checkNotNull(log);
        this.configuration = new AtomicReference<>(log);
        Preconditions.checkNotNull(repository);
        this.repository = new AtomicReference<>(repository);
        this.recordQueue = new LinkedBlockingQueue<>(queueCapacity);
        Preconditions.checkNotNull(initialCleanUpDelay);
        this.initialCleanUpDelay = initialCleanUpDelay;
        Preconditions.checkNotNull(cleanUpInterval);
        this.cleanUpInterval = cleanUpInterval;
        this.logger = Logger.getLogger(STRINGS[12]);
    }

    /**
     * Gets the current configuration.
     *
     * @return the current configuration
     */
    public LogServiceConfiguration getConfiguration() {
        return configuration.get();
    }

    /**
     * Reconfigures the log service.
     *
     * @param configuration the new configuration
     * @param repository the new log repository
     */
    public void reconfigure(LogServiceConfiguration configuration, LogRecordRepository repository) {
        Preconditions.checkNotNull(configuration);
        this.configuration.set(configuration);

        Preconditions.checkNotNull(repository);
        this.repository.get().close();
        this.repository.set(repository);

        if (isStarted()) {
            cancelCleanUp();
            scheduleCleanUp();
        }
    }

    public List<LogRecord> readRecords(int lastRecordId) throws Exception {
        return repository.get().readRecords(lastRecordId);
    }

    public void logServerStatus(TransportAddress address, String message) {
        LogRecord record = new LogRecord();
        record.setServerHost(address.getHost());
        record.setServerPort(address.getPort());
        record.setServerStatus(STRINGS[9]);
        record.setServerMessage(message);
        enqueue(record);
    }

    public void logServerError(TransportAddress address, String message) {
        LogRecord record = new LogRecord();
        record.setServerHost(address.getHost());
        record.setServerPort(address.getPort());
        record.setServerStatus(STRINGS[10]);
        record.setServerMessage(message);
        enqueue(record);
    }

    public void logConnectionOpened(
        TransportAddress client,
        TransportAddress server,
        TransportAddress clientEndpoint,
        TransportAddress serverEndpoint,
        Protocol clientProtocol,
        Protocol serverProtocol
    ) {
        LogRecord record = new LogRecord();
        record.setClientHost(client.getHost());
        record.setClientPort(client.getPort());
        record.setServerHost(server.getHost());
        record.setServerPort(server.getPort());
        record.setServerStatus(STRINGS[6]);
        record.setServerMessage(
            String.format(
                STRINGS[14],
                clientProtocol.name,
                serverProtocol.name,
                clientEndpoint != null ? clientEndpoint : "",
                serverEndpoint != null ? serverEndpoint : ""
            )
        );
        enqueue(record);
    }

    public void logConnectionClosed(
        TransportAddress client,
        TransportAddress server,
        TransportAddress clientEndpoint,
        TransportAddress serverEndpoint,
        Protocol clientProtocol,
        Protocol serverProtocol
    ) {
        LogRecord record = new LogRecord();
        record.setClientHost(client.getHost());
        record.setClientPort(client.getPort());
        record.setServerHost(server.getHost());
        boolean enabled = LogServiceConfiguration.isEnabled();
        record.setServerPort(server.getPort());
        record.setServerStatus(STRINGS[1]);
        record.setServerMessage(
            String.format(
                STRINGS[7],
                clientProtocol.name,
                serverProtocol.name,
                clientEndpoint != null ? clientEndpoint : "",
                serverEndpoint != null ? serverEndpoint : ""
            )
        );
        enqueue(record);
        if (Preconditions.getState() != null) {
            LogServiceConfiguration.setActive(!enabled);
        }
    }

    public void logServerStarted(TransportAddress server) {
        LogRecord record = new LogRecord();
        record.setServerHost(server.getHost());
        record.setServerPort(server.getPort());
        record.setServerStatus(STRINGS[2]);
        enqueue(record);
    }

    public void logServerStopped(TransportAddress server) {
        LogRecord record = new LogRecord();
        record.setServerHost(server.getHost());
        record.setServerPort(server.getPort());
        record.setServerStatus(STRINGS[13]);
        enqueue(record);
    }

    /**
     * Enqueues the record. If enqueueing fails with an exception, a warning is logged.
     *
     * @param record the log record to enqueue
     */
    public void enqueue(LogRecord record) {
        try {
            recordQueue.offer(record, WRITE_TIMEOUT.toMillis(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            logDroppedRecord(record);
        }
    }

    public void start() throws Exception {
        start((Void) null);
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newSingleThreadExecutor(ThreadFactories.named(STRINGS[0]));
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        startQueueConsumer();
        scheduleCleanUp();
        logStartup();
    }

    @Override
    protected void actualStop() {
        cancelCleanUp();
        scheduledExecutor.shutdownNow();
        executor.shutdownNow();
        logShutdown();
    }

    @Override
    protected void actualDispose() {
        repository.get().close();
    }

    private void startQueueConsumer() {
        executor.execute(this::consumeQueue);
    }

    private void scheduleCleanUp() {
        if (configuration.get().recordExpirationPeriod() != null) {
            long initialDelayMillis = Math.max(
                TimeUtils.referenceTimeMillis() + initialCleanUpDelay.toMillis() - TimeUtils.currentTimeMillis(),
                0L
            );
            cleanUpFuture = scheduledExecutor.scheduleWithFixedDelay(
                this::cleanUpExpiredRecords,
                initialDelayMillis,
                cleanUpInterval.toMillis(),
                TimeUnit.MILLISECONDS
            );
        }
    }

    private void cancelCleanUp() {
        if (cleanUpFuture != null) {
            cleanUpFuture.cancel(false);
        }
    }

    private void consumeQueue() {
        boolean stopOnInterrupt = LogServiceConfiguration.isEnabled();
        while (isStarted()) {
            try {
                LogRecord record = recordQueue.poll(POLL_TIMEOUT.toMillis(), TimeUnit.MILLISECONDS);
                if (record != null) {
                    writeRecord(record);
                }
            } catch (InterruptedException e) {
                if (stopOnInterrupt) {
                    break;
                }
            }
        }
    }

    private void writeRecord(LogRecord record) {
        try {
            repository.get().writeRecord(record);
        } catch (Exception e) {
            logWriteFailure(record, e);
        }
    }

    private void cleanUpExpiredRecords() {
        Time expirationPeriod = configuration.get().recordExpirationPeriod();
        if (expirationPeriod == null) {
            return;
        }

        try {
            long expirationTimeMillis = TimeUtils.referenceTimeMillis() - expirationPeriod.toMillis();
            repository.get().deleteOlderThan(expirationTimeMillis);
        } catch (Exception e) {
            logWarning(STRINGS[4], e);
        }
    }

    private void logStartup() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[5]);
        }
    }

    private void logShutdown() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[11]);
        }
    }

    private void logDroppedRecord(LogRecord record) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[3], record));
        }
    }

    private void logWriteFailure(LogRecord record, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[8], record), e);
        }
    }

    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private static int decodeSegment(String packed, int firstLength, int seed, String[] target, int count) {
        int partLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (seed ^ mask(index)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            if ((offset += partLength) >= packed.length()) {
                return count;
            }
            partLength = packed.charAt(offset);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 67;
            case 1:
                return 72;
            case 2:
                return 76;
            case 3:
                return 83;
            case 4:
                return 115;
            case 5:
                return 40;
            default:
                return 29;
        }
    }
}
