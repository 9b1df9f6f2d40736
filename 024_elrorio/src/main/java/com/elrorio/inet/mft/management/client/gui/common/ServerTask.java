package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class ServerTask extends ServiceTask {

    private static final String resourceKey = decodeString(toCodeChars(""));

    public ServerTask(EventContext context, String profileName) {
        super(context, new StringResource(context, resourceKey).toString(),
                new com.elrorio.inet.mft.management.ServerTask(context, profileName));
    }

    public void runToCompletion() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] toCodeChars(String string) {
        char[] chars = string.toCharArray();
        chars[0] ^= chars.length < 2 ? 0x46 : 0;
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
                return 0x3d;
            case 1:
                return 0x2d;
            case 2:
                return 0x59;
            case 3:
                return 0x37;
            default:
                return 70;
        }
    }
}
