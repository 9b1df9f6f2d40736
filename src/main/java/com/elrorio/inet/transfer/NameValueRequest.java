package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class NameValueRequest implements Request<NameValueRequestHandler> {

    private final String name;
    private final String value;

    public NameValueRequest(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.isValidString(value);
        this.value = value;
    }

    public boolean accept(NameValueRequestHandler nameValueRequestHandler, EventContext eventContext) throws RequestException {
        nameValueRequestHandler.handle(this, eventContext);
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
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[0]).append(name).append('\'');
        sb.append(labels[1]).append(value).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static final String[] labels = new String[]{decode(toChars("")), decode(toChars(""))};

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    // XOR-decodes a string constant with a rotating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
