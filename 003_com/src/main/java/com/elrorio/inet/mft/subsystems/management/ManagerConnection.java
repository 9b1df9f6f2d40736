package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class ManagerConnection {

    private String name;
    private String host;
    private int port;
    private String password;
    private long timeout;
    private boolean debug;

    public static boolean controlFlag;
    private static final String[] strings = { decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")) };

    public ManagerConnection() {
        this(strings[8]);
        boolean flag = ManagerConnection.controlFlag;
        setHost(strings[7]);
        setPort(10880);
        setPassword("");
        if (AbstractEvent.controlFlag) {
            ManagerConnection.controlFlag = !flag;
        }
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
        Assert.greaterOrEqual(timeout, 0L, strings[0]);
        this.timeout = timeout;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ManagerConnection that = (ManagerConnection) o;

        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        boolean flag = ManagerConnection.controlFlag;
        String str = strings[1] +
                     name +
                     '\'' +
                     strings[6] +
                     host +
                     '\'' +
                     strings[3] +
                     port +
                     strings[2] +
                     strings[5] +
                     timeout +
                     strings[4] +
                     debug +
                     '}';
        if (flag) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
        return str;
    }

    private static char[] toChars(String str) {
        char[] charArr = str.toCharArray();
        if (charArr.length < 2) {
            charArr[0] ^= 105;
        }
        return charArr;
    }

    // XOR-decodes an obfuscated string constant with a five-char repeating key
    private static String decode(char[] str) {
        for (int i = 0; i < str.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 105;
                    break;
            }
            str[i] = (char) (str[i] ^ key);
        }
        return (new String(str)).intern();
    }

}
