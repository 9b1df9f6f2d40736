/*
 * Opens JDBC connections straight from DriverManager for a fixed URL and credential pair, with no
 * pooling. getConnection() uses the constructor's user and password, while the two-argument form
 * sends the given ones to the same URL. The log writer and login timeout are only stored and
 * returned; opening a connection does not read them. close does nothing, and unwrap always fails
 * with the message built by the static initializer.
 */
package com.elrorio.util;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

public class DriverDataSource implements UrlDataSource {

    /**
     * All three are required to be non-null at construction, so the no-argument getConnection
     * never passes null.
     */
    private final String url;
    private final String user;
    private final String password;
    private PrintWriter logWriter;
    private int loginTimeout;

    public DriverDataSource(String url, String user, String password) {
        Checks.notNull((Object) url);
        this.url = url;
        Checks.notNull((Object) user);
        this.user = user;
        Checks.notNull((Object) password);
        this.password = password;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return getConnection(user, password);
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        // Each call opens a new connection, which the caller owns and must close.
        return DriverManager.getConnection(url, username, password);
    }

    @Override
    public void close() {}

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Every interface is refused, in line with isWrapperFor always answering false.
        throw new SQLException(message);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }

    @Override
    public PrintWriter getLogWriter() throws SQLException {
        return logWriter;
    }

    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {
        logWriter = out;
    }

    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
        loginTimeout = seconds;
    }

    @Override
    public int getLoginTimeout() throws SQLException {
        return loginTimeout;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }


    /**
     * Text for unwrap's exception, set once by the static initializer.
     */
    private static final String message;

    static {
        // Decodes the array in place. The loop alternates between XORing one character with seed ^
        // mask, where mask cycles by index % 7, and checking whether all characters are done, then
        // interns the result. For index 0, mask is 23 and 120 ^ 23 = 111.
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int index = 0;
        int seed = 120;
        boolean checkDone = charCount > 1;
        while (true) {
            if (!checkDone) {
                int target = index;
                while (true) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 23;
                            break;
                        case 1:
                            mask = 42;
                            break;
                        case 2:
                            mask = 93;
                            break;
                        case 3:
                            mask = 85;
                            break;
                        case 4:
                            mask = 43;
                            break;
                        case 5:
                            mask = 45;
                            break;
                        default:
                            mask = 10;
                            break;
                    }
                    chars[target] = (char) (chars[target] ^ (seed ^ mask));
                    index++;
                    // seed stays 120, so each visit changes exactly one character before the end
                    // check.
                    if (seed != 0) {
                        break;
                    }
                    target = seed;
                }
                checkDone = true;
                continue;
            }
            if (charCount <= index) {
                message = new String(chars).intern();
                break;
            }
            checkDone = false;
        }
    }
}
