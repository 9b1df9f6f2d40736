package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class IndexRequest implements Request<Configurable> {

    private final int index;

    public IndexRequest(int index) {
        Assert.greaterOrEqual(index, 0L, string);
        this.index = index;
    }

    @Override
    public boolean accept(Configurable handler, EventContext eventContext) throws RequestException {
        handler.handle(this, eventContext);
        return false;
    }

    @Override
    public void onNotHandled() throws RequestException {
    }

    public int getIndex() {
        return index;
    }

    private static final int[] MAGIC = new int[]{0x0000000e, 0x0000005e, 0x00000029, 0x00000005, 0x00000047};

    private static final String string = decodeString(decodeChars(""));

    private static char[] decodeChars(String name) {
        char[] chars = name.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x00000047);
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
