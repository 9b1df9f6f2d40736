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
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public ManagerConnection() {
        this(strings[1]);
        setHost(strings[0]);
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

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            final ManagerConnection connection = (ManagerConnection) o;

            return name.equals(connection.name);
        }
    }

    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder;
        (builder = new StringBuilder(strings[2])).append(name);
        builder.append('\'');
        builder.append(strings[4]);
        builder.append(host);
        builder.append('\'');
        builder.append(strings[6]);
        builder.append(port);
        builder.append(strings[3]);
        builder.append(strings[7]);
        builder.append(timeout);
        builder.append(strings[5]);
        builder.append(debug);
        builder.append('}');
        return builder.toString();
    }

    private static char[] toChars(String s) {
        final char[] chars;
        if ((chars = s.toCharArray()).length < 2) {
            final char[] array = chars;
            final int n = 0;
            array[n] ^= '8';
        }
        return chars;
    }

    private static String decode(final char[] array) {
        int n = array.length;
        char[] array2 = array;
        for (int i = 0; i < n; array2[i] = (char) (array2[i] ^ (char) (((i % 5 != 0) ? ((i % 5 == 1) ? 'j' : ((i % 5 == 2) ? '\f' : ((i % 5 == 3) ? 'Z' : '8'))) : '#'))), ++i) {
            n = (array2 = array).length;
        }
        return new String(array2).intern();
    }
}
