package com.elrorio.inet.expect;

/**
 * Signals that the timeout of an Expect session has elapsed.
 *
 */
public class SessionException extends ActionException {

    private transient ExpectSession session;

    public SessionException(ExpectSession session) {
        super(TEXTS[0] + session.getTimeout() + TEXTS[1]);
        this.session = session;
    }

    public ExpectSession getSession() {
        return session;
    }



    /**
     * EXCEPTION-specific text strings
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
        if (keyArr.length < 2) keyArr[0] = (char)(keyArr[0] ^ 0x5f);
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
            case 0: str[i] = (char)(str[i] ^ 0x4b); break;
            case 1: str[i] = (char)(str[i] ^ 0x79); break;
            case 2: str[i] = (char)(str[i] ^ 0x73); break;
            case 3: str[i] = (char)(str[i] ^ 0x24); break;
            default: str[i] = (char)(str[i] ^ 0x5f); break;
            }
        }
        return new String(str).intern();
    }
}
