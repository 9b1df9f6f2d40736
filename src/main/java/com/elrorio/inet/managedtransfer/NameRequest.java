package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NameRequest implements Request<NameRequestHandler> {

    private static final String TEXT = decrypt(toCharBuffer(""));
    private final String name;

    public NameRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(NameRequestHandler type, EventContext context) throws RequestException {
        type.handle(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return TEXT + name + '\'' + '}';
    }

    private static String decrypt(char[] chars) {
        char[] result = chars;
        int A = result.length;
        int B = 0;
        for (A = A; A > B; B++) {
            switch (B % 5) {
                case 0:
                    result[B] ^= 0x5c;
                    break;
                case 1:
                    result[B] ^= 0x61;
                    break;
                case 2:
                    result[B] ^= 0x4;
                    break;
                case 3:
                    result[B] ^= 0x79;
                    break;
                default:
                    result[B] ^= 0x17;
            }
        }
        return new String(result).intern();
    }

    private static char[] toCharBuffer(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

}
