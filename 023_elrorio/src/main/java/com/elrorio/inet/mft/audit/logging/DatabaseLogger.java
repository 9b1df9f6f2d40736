package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.LogRecordFormatter;
import com.elrorio.inet.mft.QueryEventHandler;
import com.elrorio.inet.mft.RecordCodec;
import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.IndexedValueEvent;
import com.elrorio.inet.mft.UserEventHandler;
import com.elrorio.inet.mft.UserEvent;
import com.elrorio.inet.mft.ValueEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.QueryEvent;
import com.elrorio.util.DBTools;
import com.elrorio.util.db.PooledDataSourceFactory;
import com.elrorio.util.task.TaskExecutor;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;

import javax.sql.DataSource;

/**
 * Audit logger which writes audit log entries to a database.
 */
public class DatabaseLogger extends AbstractAuditLogger implements ValueEventHandler, QueryEventHandler, UserEventHandler {

    private static final RecordCodec formatter = new LogRecordFormatter();
    private final PooledDataSourceFactory dataSourceFactory;
    private final DataSource dataSource;
    final AuditLogTable queryHelper;
    private final TaskExecutor taskExecutor;
    
    public static boolean debugMode;

    public DatabaseLogger(Domain domain, DialogHelper dialogHelper) throws Exception {
        super(domain, dialogHelper.getLogger());
        dataSourceFactory = new PooledDataSourceFactory(dialogHelper.getUri(), dialogHelper.getUsername(), dialogHelper.getPassword());
        dataSource = dataSourceFactory.create();
        queryHelper = new AuditLogTable();
        taskExecutor = dialogHelper.getTaskExecutor();
        taskExecutor.start();
        logger.log(Level.INFO, messages[0] + this.domain);
        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {
    }

    public void exportSettings(ConnectionSettings connectionSettings) {
        connectionSettings.setUri(dataSourceFactory.getUri());
        connectionSettings.setUsername(dataSourceFactory.getUsername());
        connectionSettings.setPassword(dataSourceFactory.getPassword());
        connectionSettings.setCommands(logCommands);
        connectionSettings.setExecutor(taskExecutor);
    }

    public void fetchLog(IndexedValueEvent event) {
        boolean debugMode = DatabaseLogger.debugMode;
        Connection connection = null;
        try {
            connection = openConnection();
            IndexedRecordQuery query = new IndexedRecordQuery(queryHelper);
            FileMetadata[] records = query.forIndex(event.getIndex()).on(connection).fetch();
            StringBuffer logBuffer = new StringBuffer();
            for (int i = 0; i < records.length; i++) {
                logBuffer.insert(0, formatter.formatRecord(records[i]));
                if (debugMode) {
                    break;
                }
            }
            event.setValue(logBuffer.toString());
        } catch (Throwable e) {
            logger.log(Level.WARNING, messages[2], e);
        } finally {
            DBTools.close(connection);
        }
    }

    public void supplyRecords(QueryEvent archiveEvent) {
        try {
            RecordSupplier supplier = new RecordSupplier(queryHelper, archiveEvent.getStartDate(), archiveEvent.getEndDate(), openConnection());
            archiveEvent.setReader(supplier);
        } catch (Throwable e) {
            logger.log(Level.WARNING, messages[1], e);
        }
    }

    public void handle(UserEvent userEvent) {
        Connection connection = null;
        try {
            connection = openConnection();
            IndexedRecordQuery query = new IndexedRecordQuery(queryHelper);
            query.forIndex(1).on(connection);
            userEvent.setHandled();
        } catch (Throwable e) {
            userEvent.setError(e);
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
        return messages[3];
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        domain.bind(IndexedValueEvent.class, this);
        domain.bind(QueryEvent.class, this);
        domain.bind(UserEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        domain.unbind(IndexedValueEvent.class, this);
        domain.unbind(QueryEvent.class, this);
        domain.unbind(UserEvent.class, this);
        super.unbindEvents();
    }

    @Override
    protected void publish(FileMetadata entry) {
        taskExecutor.addTask(new PublishTask(this, entry));
    }

    Connection openConnection() throws SQLException {
        synchronized (dataSource) {
            return dataSource.getConnection();
        }
    }

    static {
        messages = new String[]{
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
        };
    }
    private static final String[] messages;

    private static char[] scramble(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 115;
        }
        return chars;
    }

    // XOR-decodes a message string with a repeating five-value key.
    private static String unscramble(char[] chars) {
        char[] chars2 = chars;
        for (int i = 0, count = chars2.length; i < count; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 105;
                break;
            case 1:
                mask = 107;
                break;
            case 2:
                mask = 65;
                break;
            case 3:
                mask = 80;
                break;
            default:
                mask = 115;
                break;
            }
            chars2[i] ^= mask;
        }
        return new String(chars2).intern();
    }
}
