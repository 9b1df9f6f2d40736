package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.ConfigFileStore;
import com.elrorio.inet.mft.LogReadRequest;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AuditLogService extends AbstractAuditLogger implements LogListener, ConfigFileStore {

    final RotatingLogFile source;
    final RecordBuffer recordStore;
    private final Logger logger;
    protected ExecutorService executor;

    public AuditLogService(RotatingLogFile source, RecordBuffer recordStore, boolean enabled) {
        super(enabled);
        Preconditions.checkNotNull(source);
        this.source = source;
        Preconditions.checkNotNull(recordStore);
        this.recordStore = recordStore;
        logger = Logger.getLogger(strings[5]);
        logCreated();
    }

    @Override
    public void fireLogRotated(RotatingLogFile rotatedFile, String rotatedLogName, String currentLogName) {
        new LogRotatedEvent(eventBus, rotatedLogName, currentLogName).fire();
    }
    
    @Override
    public void deliverResult(LogReadRequest request, EventBus state) throws EventException {
        try {
            request.setResult(source.read(request.getOffset(), request.getLength()));
        } catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    public synchronized String readLog(int size) throws Exception {
        return source.readTail(size);
    }

    public String formatRecords(long timestamp) {
        List<LogRecord> records = recordStore.getRecordsSince(timestamp);
        StringBuilder builder = new StringBuilder();
		for (LogRecord record : records) {
            builder.append(LogRecordFormat.format2(record)).append(strings[2]);
        }
        return builder.toString();
    }

    public void purgeRecords(int upToDate) {
        recordStore.setCapacity(upToDate);
    }

    @Override
    public String toString() {
        return strings[9] + source + strings[8] + recordStore + strings[7] + super.toString();
    }

    @Override
    protected void actualStart() throws Exception {
        source.start(this);
        executor = Executors.newSingleThreadExecutor();
        register();
        logStarted();
    }

    @Override
    protected void actualStop() {
        unregister();
        source.close();
        executor.shutdown();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    @Override
    protected void register() {
        super.register();
        eventBus.subscribe(this, LogReadRequest.class);
    }

    @Override
    protected void unregister() {
        eventBus.unsubscribe(this, LogReadRequest.class);
        super.unregister();
    }

    @Override
    protected void write(LogRecord record, boolean raiseEvent) {
        executor.submit(new RecordNotifier(this, record, raiseEvent));
    }

    private void logCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[0]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[1], eventBus.getName()));
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[3], eventBus.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[6]);
        }
    }

    private void logFailure(LogRecord record, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[4] + record, e);
        }
    }

    // lets the dispatch task report a failed record through the private logger
    static void reportFailure(AuditLogService service, LogRecord record, Throwable e) {
        service.logFailure(record, e);
    }

    // strings are stored XOR-masked with a five-value key
    private static final String decode(String encoded) {
        char[] arr = encoded.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            switch (i % 5) {
                case 0:
                    arr[i] ^= 26;
                    break;
                case 1:
                    arr[i] ^= 37;
                    break;
                case 2:
                    arr[i] ^= 20;
                    break;
                case 3:
                    arr[i] ^= 24;
                    break;
                default:
                    arr[i] ^= 85;
            }
        }
        return new String(arr).intern();
    }

    private static final String[] strings;

    static {
        strings = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }
}
