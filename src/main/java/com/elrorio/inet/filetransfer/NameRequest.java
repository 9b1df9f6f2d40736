package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NameRequest implements Request<NameRequestHandler> {

    private final String name;

    public NameRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(NameRequestHandler handler, EventContext context) throws RequestException {
        handler.handleName(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {
	}

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return prefix + name +
                '\'' +
                '}';
    }



    private static final String prefix = decodeString(toXorChars(""));


    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 78;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] charArray = xorWithKey(chars);
        return new String(charArray).intern();
    }

    private static char[] xorWithKey(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            char[] charArrayCopy = chars;
            int i2 = i;
            char c = chars[i];
            int i3 = i % 5;
            char c2 = i3 >= 1 ?
                     (i3 <= 2 ?
                      (i3 == 1 ? '7' : '\'') :
                      (i3 == 3 ? 'h' : 'N')) :
                     '&';
            charArrayCopy[i2] = (char) (c ^ c2);
        }
        return chars;
    }
}
