package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NameRequest2 implements Request<ResponseHandler> {

    private final String name;
    private String value;
    private static final String[] literals = {decode(toChars("")),
            decode(toChars(""))};

    public NameRequest2(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public boolean accept(ResponseHandler handler, EventContext ctx) throws RequestException {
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

    public void setValue(String value) {
        Assert.notNull(value);
        this.value = value;
    }

    @Override
    public String toString() {
        return literals[0] + name + '\'' + literals[1] + value + '\'' + '}';
    }

    private static char[] toChars(String s) {
        char[] array = s.toCharArray();
        int length;
        if ((length = array.length) < 2) {
            array[0] ^= 94;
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
                    c ^= 27;
                    break;
                }
                case 1: {
                    c ^= 105;
                    break;
                }
                case 2: {
                    c ^= 42;
                    break;
                }
                case 3: {
                    c ^= 97;
                    break;
                }
                default: {
                    c ^= 94;
                    break;
                }
            }
            k[i] = (char)c;
        }
        return new String(cs).intern();
    }
}
