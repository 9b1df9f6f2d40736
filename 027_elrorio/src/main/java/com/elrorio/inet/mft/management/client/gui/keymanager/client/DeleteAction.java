package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

final class DeleteAction extends ContextAction {
    private static final String actionName = decodeString(decodeChars(""));
    private static final String confirmTitle = decodeString(decodeChars(""));
    private static final String confirmMessage = decodeString(decodeChars(""));
    private static final String actionDescription = decodeString(decodeChars(""));

    private final ApplicationState keyManager;

    public DeleteAction(EventContext eventContext, ApplicationState keyManager1) {
        super(eventContext, actionName, actionDescription);
        keyManager = keyManager1;
        Assert.notNull(keyManager);
    }

    public void actionPerformed(ActionEvent e) {
        KeyTreeItem item = keyManager.getSelectedItem();
        if (null == item) {
            return;
        }
        if (confirmDelete(item.getAlias())) {
            keyManager.removeItem(item);
        }
    }

    private boolean confirmDelete(String item) {
        Confirmation confirmation = new Confirmation(context, confirmTitle, confirmMessage);
        return confirmation.show(item);
    }

    // First step of decoding an obfuscated string constant
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 58;
        }
        return chars;
    }

    // Second step: XOR with a repeating five-value key
    private static String decodeString(char[] chars) {
        int size = chars.length;
        for (int i = 0; size > i; i++) {
            switch (i % 5) {
                default:
                    chars[i] ^= 58;
                    break;
                case 0:
                    chars[i] ^= 89;
                    break;
                case 2:
                    chars[i] ^= 54;
                    break;
                case 3:
                    chars[i] ^= 126;
                    break;
                case 1:
                    chars[i] ^= 127;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
