/*
 * Supplies JDBC connections by opening a new one through DriverManager on each request, using a
 * URL and default credentials fixed at construction. The no-argument getConnection forwards to the
 * two-argument form with the stored user and password, so both paths reach the driver the same
 * way. The log writer and login timeout are only stored and returned; nothing in the class reads
 * them when connecting. close has nothing to release, unwrap always throws with a message built
 * once in the static initializer, and isWrapperFor always answers false.
 */
package com.elrorio.util;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

public class DriverDataSource implements ConnectionSource {

    private final String url;
    private final String user;
    private final String password;
    private PrintWriter logWriter;
    private int loginTimeout;
    private static final String unwrapErrorMessage;

    /**
     * Each of the three arguments goes through Preconditions.requireNonNull before it is stored,
     * so all three are fixed for the life of the instance.
     */
    public DriverDataSource(String url, String user, String password) {
        Preconditions.requireNonNull((Object) url);
        this.url = url;
        Preconditions.requireNonNull((Object) user);
        this.user = user;
        Preconditions.requireNonNull((Object) password);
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
        // Uses the stored URL with the caller's credentials, not the stored ones; every call
        // yields a fresh connection that the caller owns and must close.
        return DriverManager.getConnection(url, username, password);
    }

    @Override
    public void close() {
        // NOOP, no actual connections managed by this class
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new SQLException(unwrapErrorMessage);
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
        // Only recorded for getLoginTimeout; getConnection does not pass it on to DriverManager.
        loginTimeout = seconds;
    }

    @Override
    public int getLoginTimeout() throws SQLException {
        return loginTimeout;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // A parent logger is not supported, so every call ends in SQLFeatureNotSupportedException.
        throw new SQLFeatureNotSupportedException();
    }

    // Decodes the message used by unwrap.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // Each char is XORed with 74 XOR a key part picked by i % 7 from seven fixed values, so
        // the pattern repeats every seven chars; the result is interned once and shared by every
        // unwrap call.
        do {
            int keyPart;
            switch (i % 7) {
                case 0:
                    keyPart = 98;
                    break;
                case 1:
                    keyPart = 100;
                    break;
                case 2:
                    keyPart = 54;
                    break;
                case 3:
                    keyPart = 84;
                    break;
                case 4:
                    keyPart = 24;
                    break;
                case 5:
                    keyPart = 76;
                    break;
                default:
                    keyPart = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (74 ^ keyPart));
            i++;
        } while (i < chars.length);
        unwrapErrorMessage = new String(chars).intern();
    }
}
