package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.LogRecordOperation;
import com.elrorio.inet.filetransfer.RecordQuery;
import com.elrorio.inet.filetransfer.RecordWriter;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.LogRecordDao;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.JdbcDataSource;
import com.elrorio.util.Parameters;
import com.elrorio.util.PooledDataSource;
import com.elrorio.util.EventException;
import com.elrorio.util.Time;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBLogService extends AbstractAuditService implements RecordWriter {

    private final DBLogServiceDescriptor descriptor;
    final RecordBuffer buffer;
    private final Logger logger;
    private JdbcDataSource connectionPool;
    LogRecordDao databaseWriter;
    private ExecutorService executor;
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        decodeStrings("", '\u0019', 20, decoded, 0);
        strings = decoded;
    }

    public DBLogService(DBLogServiceDescriptor descriptor, LogConfiguration config) {
        super(config);
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(config);
        this.logConfiguration = config;
        this.buffer = new RecordBuffer(config.getMaxBufferRecords());
        this.logger = Logger.getLogger(strings[1]);
    }

    @Override
    public LogServiceDescriptor getServiceDescriptor() {
        return descriptor;
    }

    @Override
    public void setLogConfiguration(LogConfiguration configuration) {
        super.setLogConfiguration(configuration);
        buffer.setMaxRecords(configuration.getMaxBufferRecords());
    }

    @Override
    public void writeRecords(RecordQuery query, EventBus bus) throws EventException {
        try {
            query.setRecords(databaseWriter.findRecords(query.getFilter(), query.getLimit()));
        } catch (Throwable e) {
            throw new EventException(query, e);
        }
    }

    @Override
    public List<LogRecord> queryRecords(int maxRecords) throws Exception {
        return databaseWriter.readRecords(maxRecords);
    }

    @Override
    public List<LogRecord> queryRecords(long limit) {
        return buffer.getRecords(limit);
    }

    @Override
    protected void actualStart() throws Exception {
        connectionPool = new PooledDataSource(descriptor.getUrl(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getPoolSize(), Time.millis(descriptor.getIdleConnectionTTL()));
        try {
            databaseWriter = new LogRecordDao(connectionPool);
            databaseWriter.initialize();
            executor = Executors.newSingleThreadExecutor();
            registerHandlers();
        } catch (Exception e) {
            connectionPool.close();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        unregisterHandlers();
        executor.shutdown();
        connectionPool.close();
    }

    @Override
    protected void registerHandlers() {
        super.registerHandlers();
        config.subscribe((EventSubscriber) this, RecordQuery.class);
    }

    @Override
    protected void unregisterHandlers() {
        config.unsubscribe((EventSubscriber) this, RecordQuery.class);
        super.unregisterHandlers();
    }

    @Override
    protected void writeRecord(LogRecord record, boolean completed) {
        executor.submit(new LogFlushTask(this, record, completed));
    }

    final void writeRecord(LogRecord record) {
        if (record == null) {
            return;
        }
        try {
            config.dispatch(new LogRecordOperation(record));
        } catch (Exception e) {
            logWriteError(record, e);
        }
    }

    private void logFlushError(LogRecord record, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[2] + record, e);
        }
    }

    private void logWriteError(LogRecord record, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0] + record, e);
        }
    }

    static void handleFlushError(DBLogService service, LogRecord record, Throwable e) {
        service.logFlushError(record, e);
    }

    // Decodes consecutive length-prefixed segments of data into target, starting at index.
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int index) {
        int[] mask = {118, 3, 97, 19, 126, 11, 87};
        int length = data.length();
        int segmentLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask[position % 7]));
                position++;
            } while (position < chars.length);
            target[index++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= length) {
                return index;
            }
            segmentLength = data.charAt(offset);
        }
    }
}
