package com.elrorio.inet.lb.application;

import com.elrorio.inet.Message;

public class SessionInfo {
    public final String name;
    public final String path;
    public final int port;
    public final long timeoutMillis;
    public final String host;
    public final String user;
    public final String password;
    public final int retryCount;
    public final String domain;
    public final int maxConnections;

    private static final String[] strings = {
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars(""))
    };

    public SessionInfo(String name1,
                       String path,
                       int port,
                       long timeoutMillis,
                       String host,
                       String user,
                       String password,
                       int retryCount,
                       String domain,
                       int maxConnections) {
        name = name1;
        this.path = path;
        this.port = port;
        this.timeoutMillis = timeoutMillis;
        this.host = host;
        this.user = user;
        this.password = password;
        this.retryCount = retryCount;
        this.domain = domain;
        this.maxConnections = maxConnections;
    }

    @Override
    public String toString() {
        boolean oldDebugFlag = Settings.debugFlag;
        String result = strings[7] + name + '\''
                + strings[1] + path + '\''
                + strings[6] + port
                + strings[8] + timeoutMillis
                + strings[0] + host + '\''
                + strings[2] + strings[4] + password + '\''
                + strings[5] + retryCount
                + strings[3] + domain + '\''
                + strings[9] + maxConnections
                + '}';
        if ((Message.enabled)) Settings.debugFlag = !oldDebugFlag;
        return result;
    }

    private static char[] toXorChars(final String encoded) {
        char[] trailingChars = encoded.toCharArray();
        if (trailingChars.length < 2) trailingChars[0] ^= 107;
        return trailingChars;
    }

    private static String decodeChars(char[] chars) {
        char[] charArray = chars;
        for (int i = 0, charArrayLength = charArray.length; i < charArrayLength; i++) {
            switch (i % 5) {
                case 0:
                    charArray[i] ^= 115;
                    break;
                case 1:
                    charArray[i] ^= 27;
                    break;
                case 2:
                    charArray[i] ^= 54;
                    break;
                case 3:
                    charArray[i] ^= 18;
                    break;
                default:
                    charArray[i] ^= 107;
                    break;
            }
        }
        String decoded = new String(charArray);
        return decoded.intern();
    }
}
