package com.elrorio.inet.expect;

import java.util.EventObject;

/**
 * Event fired when client connects to the server
 *
 */
public class ConnectedEvent extends EventObject {

    public ConnectedEvent(Object source, String hostName, int port) {
        super(source);
        this.hostName = hostName;
        this.port = port;
    }

    public String getName() {
        return hostName;
    }

    public int getCode() {
        return port;
    }

    @Override
    public String toString() {
        return TEXTS[0] + hostName + TEXTS[1] + port;
    }


    private String hostName;
    private int port;

    /**
     * EVENT-specific text strings
     */
    private static final String[] TEXTS;
    static {
        int len = 2;
        TEXTS = new String[len];
        TEXTS[0] = decodeString(prepareKey(""));
        TEXTS[1] = decodeString(prepareKey(""));
    }

    /**
     * Prepares an encoded string for decoding;
     * @param key encoded string.
     * @return characters to decode.
     */
    private static char[] prepareKey(final String key) {
        final char keyArr[] = key.toCharArray();
        if (keyArr.length < 2) keyArr[0] = (char)(keyArr[0] ^ 0x71);
        return keyArr;
    }

    /**
     * Decodes this class-specific string;
     * @param str raw encrypted string.
     * @return actual string.
     */
    private static String decodeString(final char str[]) {
        final int len = str.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
            case 0: str[i] = (char)(str[i] ^ 0x6f); break;
            case 1: str[i] = (char)(str[i] ^ 0x40); break;
            case 2: str[i] = (char)(str[i] ^ 0x58); break;
            case 3: str[i] = (char)(str[i] ^ 0x7b); break;
            default: str[i] = (char)(str[i] ^ 0x71); break;
            }
        }
        return new String(str).intern();
    }
}
