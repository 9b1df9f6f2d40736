package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ConnectionTask3 extends BackgroundTask {

    private static final String title = decrypt(prepare(""));

    public ConnectionTask3(EventContext context) {
        super(context, new StringResource(context, title).toString(), new ServiceTask(context));
    }

    public void execute() throws Throwable {
        start();
        assertSuccess();
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
