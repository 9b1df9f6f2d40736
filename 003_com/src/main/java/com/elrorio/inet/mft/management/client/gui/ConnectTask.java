package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ConnectionTask3;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ConnectTask extends BackgroundTask2 {

    private static final String label = decode(toXorChars(""));

    public ConnectTask(EventContext context, String username, String password) {
        super(context, new StringResource(context, label).toString(),
                new ConnectionTask3(context, username, password));
    }

    public void connect() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 65;
        }

        return chars;
    }

    // XOR-decodes an entry of the string table
    private static String decode(char[] value) {
        final int M = value.length;
        for (int i = 0; M > i; i++) {
            value[i] ^= mask(i % 5);
        }
        return new String(value).intern();
    }

    private static char mask(int i) {
        switch (i) {
            case 0:
                return 118;
            case 1:
                return 106;
            case 2:
                return 80;
            case 3:
                return 114;
            default:
                return 65;
        }
    }
}
