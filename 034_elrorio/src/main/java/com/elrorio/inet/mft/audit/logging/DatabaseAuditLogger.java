package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.SessionInfo;
import com.elrorio.util.DBTools;
import com.elrorio.util.db.PooledDataSourceFactory;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.task.TaskExecutor;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class DatabaseAuditLogger extends AbstractAuditEventPublisher
        implements QueryEventHandler, SearchRequestHandler, ErrorEvent2Handler {

    private static final RecordFormatter formatter = new TextRecordFormatter();
    private final PooledDataSourceFactory dataSourceFactory;
    private final DataSource dataSource;
    private final LogEntryTable logTable;
    private final TaskExecutor taskExecutor;

    public static int pendingCount = 0;

    private static final String[] messages = messages();

    public DatabaseAuditLogger(Domain context, DatabaseAuditLoggerConfig config)
            throws Exception {
        super(context, config.getLogCommands());
        dataSourceFactory = new PooledDataSourceFactory(config.getUri(),
                config.getUsername(), config.getPassword());
        dataSource = dataSourceFactory.create();
        logTable = new LogEntryTable();
        taskExecutor = config.getTaskExecutor();
        taskExecutor.start();
        logger.log(Level.INFO, messages[0] + this.context);
        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {

    }

    public void configure(DatabaseAuditLoggerSettings config) {
        config.setUri(dataSourceFactory.getUri());
        config.setUsername(dataSourceFactory.getUsername());
        config.setPassword(dataSourceFactory.getPassword());
        config.setLogCommands(logCommands);
        config.setTaskExecutor(taskExecutor);
    }

    public void handleQuery(QueryEvent query) {
        int pending = pendingCount;
        Connection connection = null;
        try {
            connection = openConnection();
            SessionInfo[] sessionInfo = new LogEntryQuery(logTable).limit(query.getCount()).execute(
                    connection).getRecords();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < sessionInfo.length; ++i) {
                buffer.insert(0, formatter.format(sessionInfo[i]));
                if (pending != 0) {
                    break;
                }
            }
            query.setResult(buffer.toString());
        } catch (Throwable t) {
            logger.log(Level.WARNING, messages[3], t);
        } finally {
            DBTools.close(connection);
        }
    }

    public void handleSearch(SearchRequest search) {
        try {
            search.setResult(new LogEntrySearch(logTable, search.getCriteria(), search.getOptions(), openConnection()));
        } catch (Throwable t) {
            logger.log(Level.WARNING, messages[2], t);
        }
    }

    public void handle(ErrorEvent2 event) {
        Connection connection = null;
        try {
            connection = openConnection();
            new LogEntryQuery(logTable).limit(1).execute(connection);
            event.setHandled();
        } catch (Throwable t) {
            event.setError(t);
        } finally {
            DBTools.close(connection);
        }
    }

    @Override
    public void destroy() {
        taskExecutor.stop();
        super.destroy();
    }

    @Override
    public String toString() {
        return messages[1];
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        context.bind(QueryEvent.class, this);
        context.bind(SearchRequest.class, this);
        context.bind(ErrorEvent2.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        context.unbind(QueryEvent.class, this);
        context.unbind(SearchRequest.class, this);
        context.unbind(ErrorEvent2.class, this);
        super.unbindEvents();
    }

    @Override
    protected void publish(SessionInfo sessionInfo) {
        taskExecutor.addTask(new PublishTask(this, sessionInfo));
    }

    private Connection openConnection() throws SQLException {
        synchronized (dataSource) {
            return dataSource.getConnection();
        }
    }

    static Connection connectionOf(DatabaseAuditLogger instance)
            throws SQLException {
        return instance.openConnection();
    }

    static LogEntryTable logTableOf(DatabaseAuditLogger instance) {
        return instance.logTable;
    }

    static EventContext contextOf(DatabaseAuditLogger instance) {
        return instance.context;
    }

    static Logger loggerOf(DatabaseAuditLogger instance) {
        return instance.logger;
    }

    static EventContext eventContextOf(DatabaseAuditLogger instance) {
        return instance.context;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decodeChars(final char[] c) {
        char[] xorKey = new char[] {65, 110, 42, 120, 67};
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] = (char) (c[i] ^ xorKey[i % xorKey.length]);
        }
        return new String(c).intern();
    }

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    private static String[] messages() {
        return new String[]{decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars(""))};
    }
}
