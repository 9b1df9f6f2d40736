package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServerConnectionTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class StartWorker extends BackgroundOperation {

    private static final String title;

    static {
        title = decode(toXorChars(""));
    }

    public StartWorker(EventContext context, String account, String password, boolean openService) {
        super(context, new StringResource(context, title).toString(), new ServerConnectionTask(context, account, password, openService));
    }

    public void startAndWait() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] toXorChars(String value) {
        char[] data = value.toCharArray();
        if ( data.length < 2 ) {
            data[0] ^= 58;
        }
        return data;
    }

    private static String decode(char[] data) {
        int length = data.length;
        for (int index = 0; length > index; index++) {
            char current = data[index];
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 108;
                    break;
                default:
                    mask = 58;
                    break;
            }
            data[index] = (char) (current ^ mask);
        }
        return new String(data).intern();
    }
}
