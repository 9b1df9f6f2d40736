package com.elrorio.inet.proxy;

import com.elrorio.inet.ProxyType;

import java.util.logging.Logger;

/**
 * Aggregates standard proxy handlers.
 */
public class ProxyHandlers {

    public static final ProxyHandler httpHandler;
    public static final ProxyHandler simpleHandler;

    public static final ProxyHandler authHandler;

    public static ProxyHandler handlerFor(String name) {
        var name2 = name.toUpperCase();
        var sentinel1 = ProxyDescriptor.getSentinel();
        var index = -1;
        var hashCode = name2.hashCode();
        if (sentinel1 == null) {
            // Maps the upper-cased name to the index of a known handler
            switch (hashCode) {
                case -1843718907 -> {
                    if (name2.equals(strings[0])) {
                        index = 1;
                    }
                }
                case -1843718906 -> {
                    if (name2.equals(strings[1])) {
                        index = 2;
                    }
                }
                case 2228360 -> {
                    if (name2.equals(strings[2])) {
                        index = 0;
                    }
                }
            }
            hashCode = index;
        }
        return switch (hashCode) {
            case 0 -> httpHandler;
            case 1 -> simpleHandler;
            case 2 -> authHandler;
            default -> ProxyHandler.NONE;
        };
    }

    public static ProxyHandler handlerFor(ProxyType type) {
        return handlerFor(type.name);
    }

    // Decodes the handler and logger names and creates the handlers
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        outer:
        while (true) {
            int key = 109;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 80;
                            break;
                        case 1:
                            mask = 87;
                            break;
                        case 2:
                            mask = 119;
                            break;
                        case 3:
                            mask = 3;
                            break;
                        case 4:
                            mask = 68;
                            break;
                        case 5:
                            mask = 71;
                            break;
                        default:
                            mask = 35;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        strings = decoded;
                        String[] loggerNames = ProxyHandlers.strings;
                        httpHandler = new HttpProxyHandler(Logger.getLogger(loggerNames[3]));
                        simpleHandler = new SimpleProxyConnector(Logger.getLogger(loggerNames[4]));
                        authHandler = new AuthProxyConnector(Logger.getLogger(loggerNames[4]));
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0011';
                        position = -1;
                        break;
                }
                key = 15;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
    private static final String[] strings;

    private ProxyHandlers() {
    }
}
