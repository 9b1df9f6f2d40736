package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ClassRequest implements Request<ClassRequestHandler> {

    private final Class type;

    public ClassRequest(Class type) {

        Assert.notNull(type);

        this.type = type;

    }

    public boolean accept(ClassRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {
    }

    public Class getType() {
        return type;
    }


    @Override
    public String toString() {
        return $label + type + '}';
    }

    private static final String $label = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x70;
        }
        return cs;
    }

    // Reverses the XOR masking applied to the label text.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 112;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
