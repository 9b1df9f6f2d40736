package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NameValueRequest3 implements Request<NameValueRequestHandler> {

    private final String name;
    private final String value;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    public NameValueRequest3(String name, String value) {
        Assert.notNull(name);
        this.name = name;

        Assert.isValidString(value);
        this.value = value;
    }

    public boolean accept(NameValueRequestHandler handler, EventContext eventContext) throws RequestException {
        handler.process(this, eventContext);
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
        sb.append(STRINGS[1]).append(name).append('\'');
        sb.append(STRINGS[0]).append(value).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string with a rotating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
