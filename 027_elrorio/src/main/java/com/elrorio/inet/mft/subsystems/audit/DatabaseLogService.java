package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.DateRangeQuery;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogRecordRequest;
import com.elrorio.inet.mft.LogService;
import com.elrorio.inet.mft.RecordFormat;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class DatabaseLogService extends AbstractLogService implements LogService {

    private final RecordFormat format;
    private final DataSource dataSource;
    private final AuditTable store;
    private final ExecutorService executor;

    private final Logger logger;

    private static final String[] messages;
    
    static {
        messages = new String[] {
            // 0
            fromXorChars(toXorChars("")),
            // 1
            fromXorChars(toXorChars("")),
            // 2
            fromXorChars(toXorChars("")),
            // 3
            fromXorChars(toXorChars("")),
            // 4
            fromXorChars(toXorChars("")),
            // 5
            fromXorChars(toXorChars("")),
            // 6
            fromXorChars(toXorChars("")),
            // 7
            fromXorChars(toXorChars("")),
        };
    }

    public DatabaseLogService(
        RecordFormat format,
        DataSource dataSource,
        AuditTable store,
        ExecutorService executor,
        boolean verbose)
    {
        Assert.notNull(format);
        this.format = format;
        Assert.notNull(dataSource);
        this.dataSource = dataSource;
        Assert.notNull(store);
        this.store = store;
        Assert.notNull(executor);
        this.executor = executor;
        this.logger = Logger.getLogger(messages[2]);
        setVerbose(verbose);
        logInit();
    }


    public synchronized void onRequest(DateRangeQuery query, EventContext context)
        throws Request.RequestException
    {
        try {
            query.respond(new RecordRangeRequest(store, query.getFromDate(), query.getToDate(), openConnection()));
        } catch (Throwable e) {
            throw new Request.RequestException(query, e);
        }
    }

    public synchronized String getTail(int maxRecords) throws Exception {
    	boolean enabled = AuditTable.toggle;
        Connection con = null;
        try {
            con = openConnection();
            LogRecord[] records =
                new RecentRecordsQuery(store).setMaxRows(maxRecords).execute(con).getRecords();
            StringBuffer text = new StringBuffer();
            for (LogRecord r : records) {
                text.insert(0, format.format(r));
                if (enabled) {
                    break;
                }
            }
            return text.toString();
        } finally {
            DBTools.close(con);
        }
    }
    

    /** Starts service and attaches all callbacks to the api... */
    protected void actualStart() throws Exception {
        testConnection();
        logStart();
        attach();
    }

    /** Stop the service and detach all callbacks from the api... */
    protected void actualStop() {
        detach();
        logStop();
    }

    /** Final shutdown... */
    protected void actualDispose() {
        logDispose();
    }

    protected void attach() {
        super.attach();
        ((EventContext)context).attach(this, DateRangeQuery.class);
    }

    protected void detach() {
        ((EventContext)context).detach(this, DateRangeQuery.class);
        super.detach();
    }

    protected synchronized void publish(LogRecord logRecord) {
        executor.submit(new AuditWriteTask(this, logRecord));
    }

    private void storeRecord(LogRecord logRecord) {
        String text = format.format(logRecord);
        Connection con = null;
        try {
            con = openConnection();
           	new RecordInsertQuery(store).setRecord(logRecord).execute(con);
            new LogUpdatedEvent(context, logRecord).fire();
        } catch (Throwable ex) {
            logWriteFailure(text, ex);
            postRecordEvent(logRecord);
        } finally {
            DBTools.close(con);
        }
    }

    private void testConnection() throws SQLException {
        DBTools.close(openConnection());
    }

    /** Posts the record as a request to the event context when it could not be stored. */
    private void postRecordEvent(LogRecord logRecord) {
        try {
            ((EventContext)context).post(new LogRecordRequest(logRecord));
        } catch (Exception ex) {
            logPostFailure(logRecord, ex);
        }
    }

    private Connection openConnection() throws SQLException {
        synchronized (dataSource) {
            try {
                return dataSource.getConnection();
            } catch (SQLException ex) {
                logger.log(Level.FINE, messages[7], ex);
                return dataSource.getConnection();
            }
        }
    }

    private void logInit() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[1]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[4], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[5], context.getName()));
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[6]);
        }
    }

    private void logWriteFailure(String text, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[0] + text, ex);
        }
    }

    private void logPostFailure(LogRecord logRecord, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[3] + logRecord, ex);
        }
    }

    /** Lets the write task store a record through the given service. */
    static void store(DatabaseLogService service, LogRecord logRecord) {
        service.storeRecord(logRecord);
    }
    
    private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0x56);
		}
		return chars;
    }
    
    private static String fromXorChars(char[] chars) {
		for (int i = 0 ; i < chars.length ; ++i) {
			char c = chars[i];
			int rand;	
			switch (i %5) {
				case 0: rand = '\u0019'; break;
				case 1: rand = 'S'; break;
				case 2: rand = '\u000B'; break;
				case 3: rand = 'M'; break;
				default: rand = 'V'; break;
			}
			chars[i] = (char)(c ^ rand);
		}
		return new String(chars).intern();
    }
}
