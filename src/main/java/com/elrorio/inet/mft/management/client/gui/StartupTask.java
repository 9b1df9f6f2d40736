package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceConnection;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class StartupTask extends ResourceTask {

    private static final String titleKey = decode(prepare(""));

    public StartupTask(EventContext context, String domainName) {
        super(context, new StringResource(context, titleKey).toString(), new ServiceConnection(context, domainName));
    }

    public StartupTask execute13() throws Throwable {
        start();
        assertSuccess();
        return this;
    }

    // Removes the XOR mask from a string constant.
    private static String decode(char[] value) {
        final int length = value.length;
        final char[] chars = value;
        for (int i = 0, len = length; i < len; i++) {
            chars[i] ^= (i % 5 == 0 ? 33 : (i % 5 == 1 ? 95 : ((i % 5 == 2 ? 12 : (i % 5 == 3 ? 68 : 32)))));
        }
        return new String(chars).intern();
    }

    private static char[] prepare(String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 32;
        }
        return chars;
    }

}
