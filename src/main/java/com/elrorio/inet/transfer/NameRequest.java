package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class NameRequest implements Request<ResourceRequestHandler> {

    private final String name;

    public NameRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    @Override
    public boolean accept(ResourceRequestHandler handler, EventContext eventContext) throws RequestException {
        handler.handleResourceRequest(this, eventContext);
        return false;
    }

    @Override
    public void onNotHandled() throws RequestException {
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return string + name + '\'' + '}';
    }

    private static final int[] MAGIC = new int[]{0x0000006f, 0x00000060, 0x0000004c, 0x00000060, 0x00000012};

    private static final String string = decodeString(decodeChars(""));

    private static char[] decodeChars(String name) {
        char[] chars = name.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x00000012);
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
