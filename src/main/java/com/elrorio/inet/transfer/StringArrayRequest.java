package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Arrays;

public class StringArrayRequest implements Request<ListRequestHandler> {

    private String[] names;
    private static final String STRING = decode(prepare(""));

    public boolean accept(ListRequestHandler handler, EventContext context) {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        Assert.notNull(names);
        this.names = names;
    }

    @Override
    public String toString() {
        return STRING + Arrays.toString(names) + '}';
    }

    // Prepares a masked string constant for decoding.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // Reverses the XOR masking of a string constant.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = result;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 124;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(result).intern();
    }
}
