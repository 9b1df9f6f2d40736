package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ValidatedKeyValueRequest implements Request<ValidatedKeyValueRequestHandler> {

    private final String key;
    private final String value;

    public ValidatedKeyValueRequest(String key, String value) {
        Assert.notNull(key);

        this.key = key;

        Assert.isValidString(value);

        this.value = value;
    }

    public boolean accept(ValidatedKeyValueRequestHandler handler, EventContext context)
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
        return labels[0] + key + '\'' + labels[1] + value + '\'' + '}';
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }

        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 120;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
