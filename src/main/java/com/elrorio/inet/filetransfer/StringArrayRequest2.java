package com.elrorio.inet.filetransfer;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StringArrayRequest2 implements Request<StringArrayRequestHandler2> {
    private String[] values;
    private static final String LABEL = decode(toChars(""));

    public boolean accept(StringArrayRequestHandler2 requestHandler, EventContext eventContext) {
        requestHandler.handleStringArray(this, eventContext);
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
        return LABEL + ArrayTools.toString(values) + '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    // Restores the obfuscated label text.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
