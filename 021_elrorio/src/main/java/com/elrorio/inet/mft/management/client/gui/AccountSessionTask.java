package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.AccountTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class AccountSessionTask extends BackgroundTask {

    private static final String title = decrypt(prepare(""));

    public AccountSessionTask(EventContext context, String host, String accountName, boolean prolongExisting) {
        super(context, new StringResource(context, title).toString(), new AccountTask(context, host, accountName, prolongExisting));
    }

    public void execute() throws Throwable {
        start();
        assertSuccess();
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
