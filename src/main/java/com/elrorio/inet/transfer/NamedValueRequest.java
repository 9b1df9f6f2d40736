package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class NamedValueRequest implements Request<NamedValueRequestHandler> {

    private final String name;
    private final String value;

    public NamedValueRequest(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.isValidString(value);
        this.value = value;
    }

    @Override
    public boolean accept(NamedValueRequestHandler handler, EventContext eventContext) throws RequestException {
        handler.handle(this, eventContext);
        return true;
    }

    @Override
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
        return strings[1] + name + '\''
                + strings[0] + value + '\''
                + '}';
    }

    private static final int[] MAGIC = new int[]{0x0000006b, 0x00000024, 0x0000000b, 0x00000066, 0x0000003e};

    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    private static char[] decodeChars(String name) {
        char[] chars = name.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x0000003e);
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (MAGIC[i % 5]));
        }
        return new String(chars).intern();
    }
}
