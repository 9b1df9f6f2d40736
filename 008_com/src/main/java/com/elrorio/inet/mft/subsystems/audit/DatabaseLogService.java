package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.inet.managedtransfer.LogRecordRequest;
import com.elrorio.inet.managedtransfer.DateRangeRequest;
import com.elrorio.inet.managedtransfer.ProcessingHandler;
import com.elrorio.inet.filetransfer.RecordFormat;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.Time;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Records log entries into appropriate table of an SQL Database.
 *
 */
public class DatabaseLogService extends AbstractLogService implements ProcessingHandler {
    private static final Time POLL_TIMEOUT = Time.millis(500L);

    private final RecordFormat format;
    private final DataSource dataSource;
    private final LogRecordTable logStore;
    private final LogRecordBuffer cache;
    private final Logger logger;

    private BlockingQueue<LogRecord> queue;
    private PollingThread worker;


    /**
     * Creates new Log Database Service.
     *
     * @param format record format.
     * @param source a database connection source.
     * @param logStore storage table mapping.
     * @param cache records buffer.
     * @param verbose verbosity level flag.
     */
    public DatabaseLogService(
        RecordFormat format,
        DataSource source,
        LogRecordTable logStore,
        LogRecordBuffer cache,
        boolean verbose) {

        Assert.notNull(format);
        this.format = format;

        Assert.notNull(source);
        this.dataSource = source;

        Assert.notNull(logStore);
        this.logStore = logStore;

        Assert.notNull(cache);
        this.cache = cache;

        logger = Logger.getLogger(messages[3]);

        setVerbose(verbose);

        logConfig();
    }

    /**
     * Handles range request.
     *
     * @param request source date range request.
     * @param context processing context.
     *
     * @throws Request.RequestException if the request cannot be handled properly.
     */
    public synchronized void handle(DateRangeRequest request, EventContext context) throws Request.RequestException {
        try {
            Connection connection = openConnection();
            LogRecordIterator iterator = new LogRecordIterator(logStore, request.getStartDate(), request.getEndDate(), connection);
            request.setRecords(iterator);
        } catch (Throwable e) {
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * Formats latest <code>count</code> records within the log database to a string.
     *
     * @param count number of latest records to format.
     *
     * @return string representation of latest records.
     *
     * @throws Exception if any error occurs.
     */
    public synchronized String formatRecords(int count) throws Exception {

        Connection connection = null;

        try {
            connection = openConnection();
            RecentRecordsQuery query = new RecentRecordsQuery(logStore);
            LogRecord[] records = query.setLimit(count).loadRecords(connection).getRecords();
            StringBuffer buffer = new StringBuffer();
            for (LogRecord record : records) {
                buffer.insert(0, format.format(record));
                if (LogRecordTable.flag) break;
            }
            return buffer.toString();
        } finally {
            DBTools.close(connection);
        }
    }

    /**
     * Sets size of in-memory log cache.
     *
     * @param capacity capacity of in-memory log cache.
     */
    public void setCapacity(int capacity) {
        cache.setCapacity(capacity);
    }

    /**
     * Retrieves log records with identifiers greater than <code>id</code>.
     *
     * @param id identifier of the record above the highest loaded one.
     *
     * @return records with identifiers greater than <code>id</code>.
     */
    public List<LogRecord> getRecordsAfter(long id) {
        return cache.recordsSince(id);
    }

    /**
     * Actually starts this service and moves it into <code>STARTED</code> state.
     *
     * @throws Exception if this service is not started properly.
     */
    @Override
    protected void actualStart() throws Exception {
        checkConnection();

        queue = new LinkedBlockingQueue<LogRecord>();
        worker = new PollingThread(this);

        logStarted();
        worker.start();

        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        worker.requestStop();

        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    @Override
    protected void attach() {
        super.attach();

        ((EventContext) context).attach(this, DateRangeRequest.class);
    }

    @Override
    protected void detach() {
        ((EventContext) context).detach(this, DateRangeRequest.class);

        super.detach();
    }

    @Override
    protected synchronized void publish(LogRecord record) {
        try {
            queue.put(record);
            cache.append(record);
        } catch (Throwable e) {
            logWriteFailure(record.toString(), e);
        }
    }

    final void writeNext() {
        LogRecord record = null;
        String str = "";
        Connection conn = null;

        try {
            record = queue.poll(POLL_TIMEOUT.value, POLL_TIMEOUT.unit);
            if (record == null) return;

            str = format.format(record);

            conn = openConnection();

            new LogRecordInsert(logStore)
                .setRecord(record)
                .insert(conn);

            new LogUpdatedEvent(context, record).fire();
        } catch (InterruptedException e) {
            return;
        } catch (Throwable e) {
            logWriteFailure(str, e);
            postRecord(record);
        } finally {
            DBTools.close(conn);
        }
    }

    /**
     * Checks if currently held connection is valid.
     *
     * @throws SQLException if no valid connection can be retrieved.
     */
    private void checkConnection() throws SQLException {
        Connection connection = openConnection();
        DBTools.close(connection);
    }

    /**
     * Posts LogRecord for later processing.
     *
     * @param record record to post.
     */
    private void postRecord(LogRecord record) {
        if (record == null) return;


        try {
            EventContext pcontext = (EventContext)context;
            pcontext.post(new LogRecordRequest(record));
        } catch (Exception e) {
            logPostFailure(record, e);
        }
    }


    private Connection openConnection() throws SQLException {
        synchronized (dataSource) {
            try {
                return dataSource.getConnection();
            } catch (SQLException e) {
                logger.log(Level.FINE, messages[4], e);
                return dataSource.getConnection();
            }
        }
    }

    private void logConfig() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[8]);
        }

        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[6], context.getName()));
        }

        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[7], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[5]);
        }
    }

    private void logWriteFailure(String string, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[1] + string, e);
        }
    }

    private void logException(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2], e);
        }
    }

    private void logPostFailure(LogRecord record, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[0] + record, e);
        }
    }

    private static final String[] messages = {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
    };

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length<2) chars[0] ^= 0x57;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
