package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class CloseAction extends ContextAction {
    private final IPAccessRulesPanel owner;

    public CloseAction(EventContext context, IPAccessRulesPanel owner) {
        super(context, strings[1], strings[0]);
        Assert.notNull(owner);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.saveRules();
    }

    // string table
    private static final String[] strings = new String[]{
            decodeKey(toKeyChars("")),
            decodeKey(toKeyChars(""))
    };

    private static char[] toKeyChars(String key) {
        char[] cipher = key.toCharArray();
        if (cipher.length < 2) {
            cipher[0] = (char) ((int) cipher[0] ^ 0x73);
        }
        return cipher;
    }

    private static String decodeKey(char[] chars) {
        char[] cipher = chars;
        for (int i = 0, n = cipher.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 20;
                    break;
                case 1:
                    c ^= 120;
                    break;
                case 2:
                    c ^= 7;
                    break;
                case 3:
                    c ^= 9;
                    break;
                default:
                    c ^= 115;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
