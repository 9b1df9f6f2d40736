package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class KeyValueRequest2
        implements Request<KeyValueRequestHandler> {

    private final String key;
    private final String value;

    public KeyValueRequest2(String key, String value) {
        Assert.notNull(key);

        this.key = key;

        Assert.notNull(value);

        this.value = value;
    }

    public boolean accept(KeyValueRequestHandler handler, EventContext context)
            throws RequestException {

        handler.handle(this, context);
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

    private static final String[] labels = new String[]{
            decode(prepare("")),
            decode(prepare(""))
    };

    public String toString() {
        return labels[1] + key + '\'' + labels[0] + value + '\'' + '}';
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }

        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 115;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
