package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NameValueRequest2 implements Request<NameValueRequestHandler> {

    private final String name;
    private final String value;
    private static final String[] literals = {decode(toChars("")),
            decode(toChars(""))};

    public NameValueRequest2(String name, String value) {
        Assert.notNull(name);
        this.name = name;

        Assert.notNull(value);
        this.value = value;
    }

    public boolean accept(NameValueRequestHandler handler, EventContext ctx) throws RequestException {
        handler.handle(this, ctx);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return literals[1] + name + '\'' + literals[0] + value + '\'' + '}';
    }

    private static char[] toChars(String s) {
        char[] array = s.toCharArray();
        int length;
        if ((length = array.length) < 2) {
            array[0] ^= 126;
        }
        return array;
    }

    // XOR-decodes the label text with a repeating five-value key
    private static String decode(char[] array) {
        char[] cs = array;
        int i = 0;
        for (int j = cs.length; j > i; ++i) {
            int c;
            char[] k;
            c = (k = cs)[i];
            switch (i % 5) {
                case 0: {
                    c ^= 50;
                    break;
                }
                case 1: {
                    c ^= 94;
                    break;
                }
                case 2: {
                    c ^= 21;
                    break;
                }
                default: {
                    c ^= 126;
                    break;
                }
            }
            k[i] = (char)c;
        }
        return new String(cs).intern();
    }
}
