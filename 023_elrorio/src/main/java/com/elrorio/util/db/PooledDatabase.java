/*
 * Wraps a DBCP pooling data source that grows instead of blocking when all connections are busy,
 * and checks connections on borrow and return. Most DataSource calls go straight to that source.
 * unwrap and isWrapperFor report no wrapped types, and close shuts the pool but logs failures.
 * Construction reads PooledDataSourceFactory.flag and may raise AbstractEvent.counter.
 */
package com.elrorio.util.db;

import com.elrorio.util.event.AbstractEvent;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;

public class PooledDatabase implements Database {
    private final GenericObjectPool pool;
    private final DataSource base;

    public PooledDatabase(String uri, String username, String password) {
        boolean savedFlag = PooledDataSourceFactory.flag;
        pool = new GenericObjectPool(null);
        // WHEN_EXHAUSTED_GROW creates an extra connection when none is idle, so callers do not
        // wait, but the connection count can exceed the pool's active limit.
        pool.setWhenExhaustedAction(GenericObjectPool.WHEN_EXHAUSTED_GROW);
        // Each connection is validated when handed out and when returned, so a failing one is
        // dropped before reuse.
        pool.setTestOnBorrow(true);
        pool.setTestOnReturn(true);

        DriverManagerConnectionFactory connectionFactory = new DriverManagerConnectionFactory(uri, username, password);
        // The constructor links this factory into pool as its object factory, so the reference
        // itself is not needed.
        new PoolableConnectionFactory(connectionFactory, pool, null, null, false, true);
        base = new PoolingDataSource(pool);
        // When PooledDataSourceFactory.flag was set on entry, AbstractEvent.counter goes up by
        // one.
        if (savedFlag) {
            int eventCounter = AbstractEvent.counter;
            eventCounter++;
            AbstractEvent.counter = eventCounter;
        }
    }

    public Connection getConnection()
            throws SQLException {
        return base.getConnection();
    }

    public Connection getConnection(String s, String s1)
            throws SQLException {
        return base.getConnection(s, s1);
    }

    public int getLoginTimeout()
            throws SQLException {
        return base.getLoginTimeout();
    }

    public void setLoginTimeout(int i)
            throws SQLException {
        base.setLoginTimeout(i);
    }

    public PrintWriter getLogWriter()
            throws SQLException {
        return base.getLogWriter();
    }

    public void setLogWriter(PrintWriter printwriter)
            throws SQLException {
        base.setLogWriter(printwriter);
    }

    /**
     * Throws with the message from encodedStrings[0] whatever class is asked for.
     */
    public Object unwrap(Class aclass)
            throws SQLException {
        throw new SQLException(encodedStrings[0]);
    }

    /**
     * Matches unwrap: no type is reported as wrapped.
     */
    public boolean isWrapperFor(Class aclass)
            throws SQLException {
        return false;
    }

    /**
     * Exceptions from pool.close are logged as warnings under the logger named by
     * encodedStrings[2], and they are not rethrown.
     */
    public void close() {
        try {
            pool.close();
        } catch (Exception exception) {
            Logger.getLogger(encodedStrings[2]).log(Level.WARNING, encodedStrings[1], exception);
        }
    }

    /**
     * Decoded once at class load: the unwrap message, the close warning text and the logger name.
     */
    private static final String[] encodedStrings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (s.charAt(0) ^ 0x55);
        }
        return chars;
    }

    /**
     * Applies the same scheme as the other decoders, with this class's five XOR constants cycling
     * by index modulo 5.
     */
    private static String xorDecode(char[] chars) {
        char[] allChars = chars;
        int allCount = allChars.length;
        for (int charCount = 0; charCount < allCount; charCount++) {

            char val = allChars[charCount];
            char xor = (char) 0x55;
            switch (charCount % 5) {
                case 0:
                    xor = (char) 0x78;
                    break;
                case 1:
                    xor = (char) 0x2e;
                    break;
                case 2:
                    xor = (char) 0x27;
                    break;
                case 3:
                    xor = (char) 0x42;
                    break;
                default:
                    xor = (char) 0x55;
            }

            val ^= xor;
            allChars[charCount] = val;
        }
        return new String(allChars).intern();
    }

}
