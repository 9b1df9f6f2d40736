package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.DeleteDomain;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class ServiceStartTask extends ServiceTask {

    public ServiceStartTask(EventContext context, String domainId) {
        super(context, new StringResource(context, NAME_KEY).toString(),
              new DeleteDomain(context, domainId));
    }

    public void runToCompletion() throws Throwable {
        start();
        assertSuccess();
    }

    private static final String NAME_KEY = decodeString(toCodeChars(""));

    private static char[] toCodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 0x2c;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int s = chars.length;
        for (int i = 0; s > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= (char) 2;
                    break;
                case 1:
                    chars[i] ^= (char) 24;
                    break;
                case 2:
                    chars[i] ^= (char) 109;
                    break;
                case 3:
                    chars[i] ^= (char) 78;
                    break;
                default:
                    chars[i] ^= (char) 44;
                    break;
            }
        }

        return new String(chars).intern();
    }
}
