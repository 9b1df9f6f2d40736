package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NameValueRequest implements Request<NamedValueRequestHandler> {

    private final String name;
    private final String value;

    public NameValueRequest(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.isValidString(value);
        this.value = value;
    }

    public boolean accept(NamedValueRequestHandler handler, EventContext context) throws RequestException {
        handler.handleNamedValue(this, context);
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
        return strings[1] + name + '\'' +
                strings[0] + value + '\'' +
                '}';
    }



    private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars(""))};


    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 63;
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
                      (i3 == 1 ? ']' : 'z') :
                      (i3 == 3 ? '(' : '?')) :
                     'w';
            charArrayCopy[i2] = (char) (c ^ c2);
        }
        return chars;
    }
}
