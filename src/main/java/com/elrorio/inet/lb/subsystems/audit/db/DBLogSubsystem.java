/*
 * Provides a database-backed audit log store: while started, it listens on the event context for
 * log service event requests and serves each one whose descriptor is exactly a
 * DBLogServiceDescriptor. Serving builds a PooledDatabase from the descriptor's connection and
 * pool settings, wraps it in a DBLogService with the column names and SQL held in static fields,
 * then starts and stops that store. All those strings and the log messages are set once in the
 * static initializer, before any constructor or handler runs.
 */
package com.elrorio.inet.lb.subsystems.audit.db;

import com.elrorio.inet.loadbalancer.LogServiceDescriptor;
import com.elrorio.inet.loadbalancer.LogServiceEventRequest;
import com.elrorio.inet.loadbalancer.LogServiceEventRequestHandler;
import com.elrorio.inet.loadbalancer.LogStore;
import com.elrorio.inet.lb.subsystems.audit.AbstractLogService;
import com.elrorio.util.db.Database;
import com.elrorio.util.db.PooledDatabase;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;

public class DBLogSubsystem extends AbstractLogService implements LogServiceEventRequestHandler {

    /**
     * Log texts by index: 0 on stop, 1 in the constructor, 2 as the toString prefix, 3 on start.
     */
    private static final String[] messages;
    private static final String insertSql;
    private static final String selectSql;
    private static final String idColumn;
    private static final String dateColumn;
    private static final String serverAddressColumn;
    private static final String serverPortColumn;
    private static final String clientAddressColumn;
    private static final String clientPortColumn;
    private static final String usernameColumn;
    private static final String clientRequestColumn;
    private static final String clientMessageColumn;
    private static final String serverStatusColumn;
    private static final String serverMessageColumn;
    private static final String inboundBytesColumn;
    private static final String outboundBytesColumn;


    public DBLogSubsystem() {
        // Concatenating this calls toString during construction, which reads messages[2].
        logger.log(Level.INFO, messages[1] + this);
    }


    /**
     * Returns false with no side effects for other descriptor types. If start throws, stop is
     * skipped and the exception leaves this method.
     */
    public boolean handle(LogServiceEventRequest request, EventContext context) throws Exception {
        if(!accepts(request.getDescriptor()))
            return false;

        LogStore logService = createService(request.getDescriptor());
        // The store is started with a null argument and stopped again in the same call, so nothing
        // from it stays running after handle returns.
        logService.start(null);
        logService.stop();

        return true;
    }


    @Override
    public String toString() {
        return messages[2] + super.toString();
    }


    @Override
    protected void actualStart() throws Exception {
        logger.log(Level.INFO, messages[3]);

        attachHandlers();
    }


    @Override
    protected void actualStop() {
        detachHandlers();

        logger.log(Level.INFO, messages[0]);
    }


    @Override
    protected boolean accepts(LogServiceDescriptor logServiceDescriptor) {
        // Exact class comparison, so a subclass of DBLogServiceDescriptor is not accepted.
        return logServiceDescriptor.getClass() == DBLogServiceDescriptor.class;
    }


    @Override
    protected LogStore createService(LogServiceDescriptor logServiceDescriptor) throws Exception {
        // The cast relies on accepts having passed, which handle checks first.
        DBLogServiceDescriptor dbLogServiceDescriptor = (DBLogServiceDescriptor) logServiceDescriptor;
        Database database = createDatabase(dbLogServiceDescriptor);
        // The arguments must follow the parameter order of the DBLogService constructor, with the
        // two SQL strings last.
        return new DBLogService(database, idColumn, dateColumn, serverAddressColumn, serverPortColumn, clientAddressColumn, clientPortColumn, usernameColumn, clientRequestColumn, clientMessageColumn, serverStatusColumn, serverMessageColumn, inboundBytesColumn, outboundBytesColumn, insertSql, selectSql);
    }


    /**
     * Override point for supplying a different Database from the same descriptor settings.
     */
    protected Database createDatabase(DBLogServiceDescriptor dbLogServiceDescriptor) {
        return new PooledDatabase(dbLogServiceDescriptor.getUrl(), dbLogServiceDescriptor.getUsername(), dbLogServiceDescriptor.getPassword(), dbLogServiceDescriptor.getPoolSize(), dbLogServiceDescriptor.getIdleConnectionTTL());
    }


    @Override
    protected void attachHandlers() {
        // The base handlers are attached first; detachHandlers undoes the steps in reverse order.
        super.attachHandlers();

        context.attach(this, LogServiceEventRequest.class);
    }


    @Override
    protected void detachHandlers() {
        context.detach(this, LogServiceEventRequest.class);

        super.detachHandlers();
    }


    // XOR helpers used to restore the string constants
    private static char[] toXorChars(String s) {
        // A one-character input has its character XORed with 14 here, then with 43 at index 0 in
        // decodeXor, a combined key of 37.
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 14;
        return chars;
    }


    /**
     * Works in place on the given array, XORing each char with a key chosen by its index modulo 5.
     * For example, index 7 gives 7 % 5 = 2, so key 24, and index 4 falls through to the default
     * 14. Applying the same keys twice returns the input.
     */
    private static String decodeXor(char[] chars) {
        final int length = chars.length;
        char[] cc = chars;
        for(int i = 0; i < length; i++) {
            char c = cc[i];
            int k = 14;
            switch(i % 5) {
                case 0:
                    k = 43;
                    break;
                case 1:
                    k = 93;
                    break;
                case 2:
                    k = 24;
                    break;
                case 3:
                    k = 97;
                    break;
            }
            cc[i] = (char) (c ^ k);
        }
        // Interning makes every equal result the same String instance.
        return new String(cc).intern();
    }


    static {
        idColumn = decodeXor(toXorChars(""));
        dateColumn = decodeXor(toXorChars(""));
        serverAddressColumn = decodeXor(toXorChars(""));
        serverPortColumn = decodeXor(toXorChars(""));
        clientAddressColumn = decodeXor(toXorChars(""));
        clientPortColumn = decodeXor(toXorChars(""));
        usernameColumn = decodeXor(toXorChars(""));
        clientRequestColumn = decodeXor(toXorChars(""));
        clientMessageColumn = decodeXor(toXorChars(""));
        serverStatusColumn = decodeXor(toXorChars(""));
        serverMessageColumn = decodeXor(toXorChars(""));
        inboundBytesColumn = decodeXor(toXorChars(""));
        outboundBytesColumn = decodeXor(toXorChars(""));
        insertSql = decodeXor(toXorChars(""));
        selectSql = decodeXor(toXorChars(""));

        String[] ss = new String[4];
        ss[0] = decodeXor(toXorChars(""));
        ss[1] = decodeXor(toXorChars(""));
        ss[2] = decodeXor(toXorChars(""));
        ss[3] = decodeXor(toXorChars(""));
        messages = ss;
    }
}
