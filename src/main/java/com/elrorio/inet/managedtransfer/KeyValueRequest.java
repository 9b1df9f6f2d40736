package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class KeyValueRequest implements Request<KeyValueRequestHandler> {

    private static final String[] TEXTS = {
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer(""))
    };
    private final String key;
    private final String value;

    public KeyValueRequest(String key, String value) {
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(value);
        this.value = value;
    }

    public boolean accept(KeyValueRequestHandler type, EventContext context) throws RequestException {
        type.process(this, context);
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
        return TEXTS[1] + key + '\'' + TEXTS[0] + value + '\'' + '}';
    }

    private static String decrypt(char[] chars) {
        char[] result = chars;
        int A = result.length;
        int B = 0;
        for (A = A; A > B; B++) {
            switch (B % 5) {
                case 0:
                    result[B] ^= 0x5d;
                    break;
                case 1:
                    result[B] ^= 0x17;
                    break;
                case 2:
                    result[B] ^= 0x4b;
                    break;
                case 3:
                    result[B] ^= 0x2b;
                    break;
                default:
                    result[B] ^= 0x1a;
            }
        }
        return new String(result).intern();
    }

    private static char[] toCharBuffer(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

}
