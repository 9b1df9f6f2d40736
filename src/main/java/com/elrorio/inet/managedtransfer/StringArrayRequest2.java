package com.elrorio.inet.managedtransfer;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StringArrayRequest2 implements Request<StringArrayRequestHandler2> {

    private String[] values;

    public boolean accept(StringArrayRequestHandler2 handler, EventContext context) {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        Assert.notNull(values);
        this.values = values;
    }

    @Override
    public String toString() {
        return $label + ArrayTools.toString(values) + '}';
    }

    private static final String $label = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x73;
        }
        return cs;
    }

    // Reverses the XOR masking applied to the label text.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 115;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
