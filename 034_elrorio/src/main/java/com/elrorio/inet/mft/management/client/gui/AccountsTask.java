package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.AccountDirectory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.util.Map;

final class AccountsTask extends ContextLongTask {

    private static final String title;

    public AccountsTask(EventContext context, String str) {
        super(context, new StringResource(context, title).toString(), new AccountDirectory(context, str));
    }

    public Account[] getAccounts() {
        return ((AccountDirectory) worker).getAccounts();
    }

    public Map getAccountMap() {
        return ((AccountDirectory) worker).getAccountMap();
    }

    public AccountsTask runAndWait() throws Throwable {
        start();
        assertSuccess();
        return this;
    }

    private static char[] toMaskedChars(String input) {
        char[] chars = input.toCharArray();
        if (2 > chars.length) {
            final int mask_value = 71;
            chars[0] = (char) (mask_value ^ chars[0]);
        }
        return chars;
    }

    private static String unmask(char[] input) {
        char[] working = input;
        for (int index = 0, length = working.length; index < length; index++) {
            switch (index % 5) {
                case 0:
                    working[index] = (char) (108 ^ working[index]);
                    break;
                case 1:
                    working[index] = (char) (59 ^ working[index]);
                    break;
                case 2:
                    working[index] = (char) (70 ^ working[index]);
                    break;
                case 3:
                    working[index] = (char) (92 ^ working[index]);
                    break;
                default:
                    working[index] = (char) (71 ^ working[index]);
            }
        }
        return new String(working).intern();
    }

    static {
        title = unmask(toMaskedChars(""));
    }

}
