package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final
class AccountCreationDialog extends ResourceTask {

    private static final String titleKey = decodeString(decodeChars(""));

    public AccountCreationDialog(EventContext context, String service, Account account) {
        super(context, new StringResource(context, titleKey).toString(), new com.elrorio.inet.mft.management.StoreAccountTask(context, service, account));
    }

    public void perform() throws Throwable {
        start();
        assertSuccess();
    }
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char)69;
        }
        return chars;
    }
    // XORs each character with a repeating five-value key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; ++index) {
            int key;
            switch(index % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 69;
            }

            chars[index] ^= (char)key;
        }

        return (new String(chars)).intern();
    }
}
