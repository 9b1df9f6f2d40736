package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

final class DeleteKeyAction extends ContextAction {
    private static final String actionName;
    private static final String actionDescription;
    private static final String confirmTitle = decode(toChars(""));
    private static final String confirmMessage;

    private final KeyManagerSettings keyList;

    static {
        actionDescription = decode(toChars(""));
        confirmMessage = decode(toChars(""));
        actionName = decode(toChars(""));
    }

    public DeleteKeyAction(EventContext context, KeyManagerSettings keyList) {
        super(context, actionName, actionDescription);
        Assert.notNull(keyList);
        this.keyList = keyList;
    }

    public void actionPerformed(ActionEvent ev) {
        DialogHelper entry = keyList.getSelectedEntry();
        if (entry == null) {
            return;
        }
        if (confirmDeletion(entry.getAlias())) {
            keyList.removeEntry(entry);
        }
    }

    private boolean confirmDeletion(String message) {
        return new Confirmation(context, confirmTitle, confirmMessage).show(message);
    }

    // First step of decoding an encoded string constant.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
