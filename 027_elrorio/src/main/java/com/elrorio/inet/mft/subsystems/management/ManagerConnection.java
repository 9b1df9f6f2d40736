package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.util.Assert;

public class ManagerConnection {

    private String name;
    private String host;
    private int port;
    private String password;
    private long timeout;
    private boolean debug;

    private static final String[] strings = {
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
    };

    public ManagerConnection() {
        this(strings[6]);
        setHost(strings[7]);
        setPort(10880);
        setPassword("");
    }

    public ManagerConnection(String name) {
        setName(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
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
        Assert.isValidPort(port);
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        Assert.greaterOrEqual(timeout, 0L, strings[8]);
        this.timeout = timeout;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ManagerConnection that = (ManagerConnection) obj;

        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return strings[5]    + name +
               '\'' + strings[2]    + host +
               '\'' + strings[0] + port +
               strings[3] + strings[1]   + timeout +
               strings[4]  + debug +
               '}';
    }

    private static char[] stringToChars(final String source) {
        char[] chars = source.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }

        return chars;
    }

    private static String decodeString(final char[] source) {
        for (int i = 0, l = source.length; i < l; i++) {
            source[i] ^= (char)(i % 5 == 0 ? 61
                                      : i % 5 == 1 ? 40 :
                                                     i % 5 == 2 ? 11 :
                                                                  i % 5 == 3 ? 52 :
                                                                               71);
        }

        return new String(source).intern();
    }
}
