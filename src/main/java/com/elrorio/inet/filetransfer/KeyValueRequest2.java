package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class KeyValueRequest2 implements Request<KeyValueHandler> {
    private final String key;
    private final String value;
    private static final String[] LABELS = {decode(toChars("")), decode(toChars(""))};

    public KeyValueRequest2(String key, String value) {
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(value);
        this.value = value;
    }

    public boolean accept(KeyValueHandler keyValueHandler, EventContext eventContext) throws RequestException {
        keyValueHandler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return LABELS[0] + key + '\'' +
                LABELS[1] + value + '\'' +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    // Restores the obfuscated label text.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
