package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class KeyValueRequest2
        implements Request<KeyValueRequestHandler2> {

    private final String key;
    private final String value;

    private static final String[] strings = {decryptString(xorChars(""))
            , decryptString(xorChars(""))};

    public KeyValueRequest2(String key, String value) {
        Assert.notNull(key);
        this.key = key;
        Assert.isValidString(value);
        this.value = value;
    }

    
    public boolean accept(KeyValueRequestHandler2 handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return strings[1] + this.key + '\'' + strings[0] + this.value + '\'' + '}';
    }


    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 77);
        }

        return chars;
    }

    // Undoes the rolling XOR mask applied to encoded string constants.
    private static String decryptString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; ++i) {
            char current = chars[i];
            chars[i] = (char) (current ^ switch (i % 5) {
                case 0:
                    yield '\005';
                case 1:
                    yield 'k';
                case 2:
                    yield '?';
                case 3:
                    yield 23;
                default:
                    yield 77;
            });
        }

        return (new String(chars)).intern();
    }
}
