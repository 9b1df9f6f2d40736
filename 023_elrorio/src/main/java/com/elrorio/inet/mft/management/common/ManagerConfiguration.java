/*
 * Holds the connection settings for a manager endpoint: host, port, password, connection timeout
 * and a debug flag. The constructors store values as given, while the setters check their argument
 * first, so only values set afterwards are checked. isSameBinding compares only host and port
 * through InetTools. toString builds its text from a label table that the static initializer fills
 * by running each entry through toChars and then unmask.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

public class ManagerConfiguration {

    // fields
    private String host;
    private int port;
    private String password;
    private long connectionTimeout;
    private boolean debug;

    // masked strings
    private static final String[] strings = new String[] {
        unmask(toChars("")),
        unmask(toChars("")),
        unmask(toChars("")),
        unmask(toChars("")),
        unmask(toChars("")),
        unmask(toChars("")),
        unmask(toChars("")),
        unmask(toChars("")),
    };

    public ManagerConfiguration(String host, int port, String password, long connectionTimeout, boolean debug) {
        this.host = host;
        this.port = port;
        this.password = password;
        this.connectionTimeout = connectionTimeout;
        this.debug = debug;
    }

    public ManagerConfiguration() {
        // Defaults are port 10880, an empty password, timeout 0 and debug off; the host comes from
        // the label table.
        this(strings[1], 10880, "", 0, false);
    }

    public ManagerConfiguration(ManagerConfiguration config) {
        this(config.host, config.port, config.password, config.connectionTimeout, config.debug);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.notNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        // Passes the port with bounds 1 and 65535 to Assert before storing it, so values such as 0
        // or 65536 fall outside the range.
        Assert.inRangeInclusive(port, 1L, 65535L, strings[0]);
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        // Zero is allowed; only negative timeouts fall below the bound given to Assert.
        Assert.greaterOrEqual(connectionTimeout, 0, strings[7]);
        this.connectionTimeout = connectionTimeout;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isSameBinding(ManagerConfiguration config) {
        // Password, timeout and debug play no part, so two configurations that differ only in
        // those count as the same binding under InetTools' rule.
        return InetTools.sameBinding(host, port, config.host, config.port);
    }

    @Override
    public String toString() {
        // The password field is never appended; only host, port, timeout and debug values appear
        // between the labels.
        return strings[6] + host +
                '\'' + strings[3] + port +
                strings[4] +
                strings[2] + connectionTimeout +
                strings[5] + debug +
                '}';
    }

    // static helpers
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '9';
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        int j = 0;
        // Each char is XORed with a five-entry key cycled by index, so char 7 uses key entry 2;
        // the result is then interned.
        for (int k = chars.length; j < k; j++) {
            chars[j] = (char)(chars[j] ^ (char)(new int[] {
                    0x2E, 0x42, 0x60,
                    0x25, 0x39,
            }[j % 5]));
        }
        return (new String(chars)).intern();
    }
}
