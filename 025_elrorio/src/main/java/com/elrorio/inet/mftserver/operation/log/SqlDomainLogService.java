package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.PostRequest;
import com.elrorio.inet.mft.PostRequestHandler;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.LogService;
import com.elrorio.inet.mft.subsystems.audit.RecordBuffer;
import com.elrorio.inet.mftserver.operation.event.DatabaseLogFailureEvent;
import com.elrorio.util.Attachable;
import com.elrorio.util.ErrorMessages;
import com.elrorio.util.EventContext;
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

public class SqlDomainLogService extends LogService implements PostRequestHandler {
    private static final Time SHUTDOWN_TIMEOUT;

    private final SqlDomainLogServiceDescriptor descriptor;
    private final LogRecordStore store;
    private final RecordLossWriter fallbackWriter;
    private final Time initialDelay;
    private final Time period;
    private final RecordBuffer buffer;
    private final Logger logger;
    private ExecutorService executor;
    private Timer timer;
    private boolean failureReported;
    private static final String[] MESSAGES;

    public SqlDomainLogService(SqlDomainLogServiceDescriptor descriptor, LogConfiguration logConfiguration,
            LogRecordStore store, RecordLossWriter fallbackWriter,
            Time initialDelay, Time period, String name) {
        super(logConfiguration, name);
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(store);
        boolean checked = SqlDomainLogServiceDescriptor.isChecked();
        this.store = store;
        Parameters.assertNotNull(fallbackWriter);
        this.fallbackWriter = fallbackWriter;
        boolean b = checked;
        Parameters.assertNotNull(initialDelay);
        this.initialDelay = initialDelay;
        Parameters.assertNotNull(period);
        this.period = period;
        this.buffer = new RecordBuffer(logConfiguration.getMaxBufferRecords());
        this.logger = Logger.getLogger(MESSAGES[0]);
        if (!b) {
            Parameters.setMarkers(new String[4]);
        }

    }

    @Override
    public LogServiceDescriptor getServiceDescriptor() {
        return this.descriptor;
    }

    @Override
    public void setLogConfiguration(LogConfiguration logConfiguration) {
        super.setLogConfiguration(logConfiguration);
        this.buffer.setMaxSize(logConfiguration.getMaxBufferRecords());
    }

    @Override
    public void startAuditing() throws Exception {
    }

    @Override
    public void handle(PostRequest postRequest, EventContext context) throws EventException {
        try {
            postRequest.setResult(this.store.query(this.domain.getName(), postRequest.getQuery(), postRequest.getParameters()));
        } catch (Throwable cause) {
            throw new EventException(postRequest, cause);
        }
    }

    @Override
    public List<LogRecord> fetchRecords(int maxRecords) throws Exception {
        return this.store.fetch(this.domain.getName(), maxRecords);
    }

    @Override
    public List<LogRecord> fetchRecordsAfter(long date) {
        return this.buffer.getRecordsAfter(date);
    }

    @Override
    public long countRecords(LogService exportService, Date fromDate, Date toDate) throws Exception {
        long recordCount = 0L;
        RecordIterator iterator = this.store.iterate(this.domain.getName(), fromDate, toDate);
        boolean b=SqlDomainLogServiceDescriptor.isChecked();
        Throwable error = null;

        try {
            LogRecord logRecord;
            do {
                if ((logRecord = iterator.next()) == null) {
                    return recordCount;
                }
                exportService.log(logRecord);
                ++recordCount;
                if (!b) {
                    return recordCount;
                }
            } while (b);
        } catch (Throwable t) {
            error = t;
            throw t;
        } finally {
            if (iterator != null) {
                if (error != null) {
                    try {
                        iterator.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                } else {
                    iterator.close();
                }
            }

        }

        return recordCount;
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            this.executor = Executors.newSingleThreadExecutor();
            this.attachHandlers();
            this.restartTimer();
        } catch (Exception e) {
            this.cancelTimer();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        this.cancelTimer();
        this.detachHandlers();
        this.executor.shutdown();
        this.awaitExecutorTermination();
    }

    @Override
    protected void attachHandlers() {
        super.attachHandlers();
        ((EventContext) this.domain).attach((Attachable) this, PostRequest.class);
    }

    @Override
    protected void detachHandlers() {
        ((EventContext) this.domain).detach((Attachable) this, PostRequest.class);
        super.detachHandlers();
    }

    @Override
    protected void write(LogRecord record, boolean anonymous) {
        this.executor.submit(() -> {
            if (record.getDate() == 0L) {
                record.setDate(SystemClock.now());
            }

            try {
                this.buffer.add(record);
                this.store.save(record);
                if (anonymous) {
                    this.postUpdate(record);
                }

                this.failureReported = false;
            } catch (Throwable cause) {
                this.logRecordFailure(record, cause);
                this.writeFallback(record);
                this.reportFailure(cause);
            }

        });
    }

    private void reportFailure(Throwable cause) {
        if (!this.failureReported) {
            String msg = ErrorMessages.describe(cause);
            ((EventContext) this.domain).post(new DatabaseLogFailureEvent(this.domain.getName(), msg));
            this.failureReported = true;
        }

    }

    private void restartTimer() {
        this.cancelTimer();
        if (this.descriptor.getRecordExpirationPeriodMillis() != null) {
            this.timer = new Timer(MESSAGES[3], true);
            this.timer.schedule(new RecordExpirationTask(this), this.nextRunTime(), this.period.toMillis());
        }

    }

    private void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

    }

    final void purgeExpiredRecords() {
        Long recordExpirationPeriodMillis = this.descriptor.getRecordExpirationPeriodMillis();
        if (recordExpirationPeriodMillis != null) {
            try {
                long now = SystemClock.millis();
                long expirationTime = now - recordExpirationPeriodMillis;
                this.store.deleteOlderThan(this.domain.getName(), expirationTime);

            } catch (Exception e) {
                this.logFailure(MESSAGES[2], e);
            }

        }
    }

    private Date nextRunTime() {
        return new Date(SystemClock.millis() + this.initialDelay.toMillis());
    }

    private void writeFallback(LogRecord logRecord) {
        if (logRecord != null) {
            this.fallbackWriter.write(this.domain.getName(), logRecord);
        }

    }

    private void awaitExecutorTermination() {
        boolean b = SqlDomainLogServiceDescriptor.isUnchecked();

        while (true) {
            try {
                if (!this.executor.awaitTermination(SHUTDOWN_TIMEOUT.toMillis(), TimeUnit.MILLISECONDS)) {
                    continue;
                }
            } catch (InterruptedException ignored) {
                return;
            }
            if (!b) {
                return;
            }
        }
    }

    private void logRecordFailure(LogRecord logRecord, Throwable cause) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, MESSAGES[1] + logRecord, cause);
        }

    }

    private void logFailure(String message, Throwable cause) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, message, cause);
        }

    }

    static {
        // Decodes the string table: parts of the first block use key 118, parts of the second block key 57
        String[] values = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\'';
        int position = -1;
        int key = 118;
        boolean secondBlock = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();

            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            key = 57;
            encoded = "";
            encodedLength = "".length();
            partLength = '\u001f';
            position = -1;
        }

        MESSAGES = values;
        SHUTDOWN_TIMEOUT = Time.seconds(1L);
    }
}
