package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.PostRequest;
import com.elrorio.inet.mft.PostRequestListener;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.DatabaseAdapter;
import com.elrorio.inet.mftserver.operation.event.DatabaseLogFailureEvent;
import com.elrorio.inet.mftserver.operation.log.LogWriter;
import com.elrorio.util.Attachable;
import com.elrorio.util.ConnectionPool;
import com.elrorio.util.ConnectionSource;
import com.elrorio.util.EventContext;
import com.elrorio.util.ExceptionWrapper;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;
import com.elrorio.util.Time;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Log service implementation that stores audit records in a database.
 *
 * This implementation maintains a buffer of recent records in memory. Records are
 * purged from buffer based on the <code>maxBufferRecords</code> configuration.
 *
 * In addition, every record is stored in the database. When a record expiration
 * period is configured, expired records are deleted from the database periodically.
 */
public class DatabaseLogService extends LogService implements PostRequestListener {

    private static final Time terminationTimeout = Time.seconds(1);

    private final DBLogServiceDescriptor descriptor;
    private final LogWriter logWriter;
    private final Time initialDelay;
    private final Time period;
    private final RecordBuffer recordBuffer;
    private final Logger logger;

    private ConnectionSource connectionPool;
    private DatabaseAdapter databaseAdapter;
    private ExecutorService executor;
    private Timer expirationTimer;
    private boolean failureReported;

    public DatabaseLogService(DBLogServiceDescriptor descriptor, LogConfiguration logConfiguration, LogWriter logWriter,
            Time initialDelay, Time period, String ownerName) {
        super(logConfiguration, ownerName);
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(logWriter);
        this.logWriter = logWriter;
        Parameters.assertNotNull(initialDelay);
        this.initialDelay = initialDelay;
        Parameters.assertNotNull(period);
        this.period = period;
        recordBuffer = new RecordBuffer(logConfiguration.getMaxBufferRecords());
        logger = Logger.getLogger(MSGS[1]);
    }

    /**
     * Returns this log service descriptor.
     *
     * @return the <code>LogServiceDescriptor</code>
     */
    @Override
    public LogServiceDescriptor getServiceDescriptor() {
        return descriptor;
    }

    @Override
    public void setLogConfiguration(LogConfiguration logConfiguration) {
        super.setLogConfiguration(logConfiguration);
        recordBuffer.setCapacity(logConfiguration.getMaxBufferRecords());
    }

    /**
     * Creates the database schema using a temporary connection pool.
     */
    @Override
    public void startAuditing() throws Exception {
        try (ConnectionPool connectionPool = new ConnectionPool(descriptor.getUrl(), descriptor.getUsername(),
                descriptor.getPassword(), descriptor.getPoolSize(), Time.millis(descriptor.getIdleConnectionTTL()))) {
            new DatabaseAdapter(connectionPool).createSchema();
        }
    }

    /**
     * Routine to query records.
     */
    @Override
    public void processEvent(PostRequest evt, EventContext ctx) throws EventException {
        try {
            evt.setResult(databaseAdapter.query(evt.getStartDate(), evt.getEndDate()));
        } catch (Throwable e) {
            throw new EventException(evt, e);
        }
    }

    /**
     * Counts records according to the provided restrictions.
     *
     * @param logService <code>LogService</code> instance to use for records writing
     * @param start      earliest date to count records
     * @param end        newest date to count records
     * @return records count
     */
    @Override
    public long countRecords(LogService logService, Date start, Date end) throws Exception {
        long result = 0;
        try (RecordIterator recordIterator = databaseAdapter.query(start, end)) {
            LogRecord logRecord;
            while ((logRecord = recordIterator.next()) != null) {
                logService.log(logRecord);
                result++;
            }
        }
        return result;
    }

    @Override
    public List<LogRecord> fetchRecords(int numRecords) throws Exception {
        return databaseAdapter.fetchLatest(numRecords);
    }

    @Override
    public List<LogRecord> fetchRecordsAfter(long id) {
        return recordBuffer.recordsAfter(id);
    }

    @Override
    protected void actualStart() throws Exception {
        connectionPool = new ConnectionPool(descriptor.getUrl(), descriptor.getUsername(),
                descriptor.getPassword(), descriptor.getPoolSize(), Time.millis(descriptor.getIdleConnectionTTL()));
        try {
            databaseAdapter = new DatabaseAdapter(connectionPool);
            executor = Executors.newSingleThreadExecutor();
            attachHandlers();
            scheduleExpiration();
        } catch (Exception e) {
            cancelExpiration();
            connectionPool.close();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        cancelExpiration();
        detachHandlers();
        executor.shutdown();
        awaitExecutorTermination();
        connectionPool.close();
    }

    @Override
    protected void attachHandlers() {
        super.attachHandlers();
        ((EventContext) owner).attach((Attachable) this, PostRequest.class);
    }

    @Override
    protected void detachHandlers() {
        ((EventContext) owner).detach((Attachable) this, PostRequest.class);
        super.detachHandlers();
    }

    @Override
    protected void write(LogRecord logRecord, boolean postUpdates) {
        executor.submit(() -> {
            if (logRecord.getDate() == 0) {
                logRecord.setDate(SystemClock.now());
            }
            try {
                recordBuffer.add(logRecord);
                databaseAdapter.insert(logRecord);
                if (postUpdates) {
                    postUpdate(logRecord);
                }
                // reset failure state as soon as we could write record successfully
                failureReported = false;
            } catch (Throwable e) {
                logWriteError(logRecord, e);
                writeToFallbackLog(logRecord);
                reportFailure(e);
            }
        });
    }

    /**
     * Report that database log failed. Reported only once until a record is written successfully.
     *
     * @param throwable thrown exception.
     */
    private void reportFailure(Throwable throwable) {
        if (!failureReported) {
            ((EventContext) owner).post(new DatabaseLogFailureEvent(owner.getName(), ExceptionWrapper.describe(throwable)));
            failureReported = true;
        }
    }

    private void scheduleExpiration() {
        cancelExpiration();
        if (descriptor.getRecordExpirationPeriodMillis() != null) {
            expirationTimer = new Timer(MSGS[2], true);
            expirationTimer.schedule(new ExpirationTask(this), computeStartTime(), period.toMillis());
        }
    }

    private void cancelExpiration() {
        if (expirationTimer != null) {
            expirationTimer.cancel();
            expirationTimer = null;
        }
    }

    final void expireOldRecords() {
        Long expirationPeriodMillis = descriptor.getRecordExpirationPeriodMillis();
        if (expirationPeriodMillis == null) {
            return;
        }
        try {
            long end = SystemClock.currentMillis() - expirationPeriodMillis;
            databaseAdapter.deleteOlderThan(end);
        } catch (Exception e) {
            logError(MSGS[3], e);
        }
    }

    private Date computeStartTime() {
        return new Date(SystemClock.currentMillis() + initialDelay.toMillis());
    }

    private void writeToFallbackLog(LogRecord logRecord) {
        if (logRecord != null) {
            logWriter.write(owner.getName(), logRecord);
        }
    }

    private void awaitExecutorTermination() {
        try {
            // keep waiting until all submitted records are processed
            while (!executor.awaitTermination(terminationTimeout.toMillis(), TimeUnit.MILLISECONDS)) {
            }
        } catch (InterruptedException e) {
            // do nothing
        }
    }

    private void logWriteError(LogRecord logRecord, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MSGS[0] + logRecord, e);
        }
    }

    private void logError(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    private static final String[] MSGS;

    static {
        String[] messages = new String[4];
        int count = decodeMessages("", '\u001d', 121, messages, 0);
        decodeMessages("", '#', 73, messages, count);
        MSGS = messages;
    }

    /**
     * Decodes length-prefixed encoded messages from the given data into the array, starting at the given count.
     *
     * @return the number of messages in the array afterwards
     */
    private static int decodeMessages(String data, int firstLength, int key, String[] messages, int count) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            }
            messages[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 17;
            case 1:
                return 113;
            case 2:
                return 118;
            case 3:
                return 123;
            case 4:
                return 104;
            case 5:
                return 7;
            default:
                return 32;
        }
    }

}
