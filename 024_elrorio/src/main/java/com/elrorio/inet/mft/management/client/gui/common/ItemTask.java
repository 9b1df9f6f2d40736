package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class ItemTask extends ServiceTask {

    private static final String resourceKey = decodeString(toCodeChars(""));

    public ItemTask(EventContext context, String key) {
        super(context, new StringResource(context, resourceKey).toString(),
                new com.elrorio.inet.mft.management.ItemTask(context, key));
    }

    public ItemTask perform() throws Throwable {
        start();
        assertSuccess();
        return this;
    }

    private static char[] toCodeChars(String string) {
        char[] chars = string.toCharArray();
        chars[0] ^= chars.length < 2 ? 0x39 : 0;
        return chars;
    }

    private static String decodeString(char[] encodedChars) {
        char[] decoded = new char[encodedChars.length];
        int i = 0;
        for (int size = encodedChars.length; i < size; i++) {
            decoded[i] = (char) (encodedChars[i] ^ (char) keyForIndex(i));
        }
        return new String(decoded).intern();
    }

    private static int keyForIndex(int i) {
        switch (i % 5) {
            case 0:
                return 0x7f;
            case 1:
                return 9;
            case 2:
                return 0x20;
            case 3:
                return 0x79;
            default:
                return 0x39;
        }
    }
}
