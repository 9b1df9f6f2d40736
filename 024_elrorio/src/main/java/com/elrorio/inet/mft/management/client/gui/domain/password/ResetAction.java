package com.elrorio.inet.mft.management.client.gui.domain.password;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class ResetAction extends ContextAction {

    private final PasswordServicePanel panel;
    private static final String[] STRINGS = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public ResetAction(EventContext context, PasswordServicePanel panel) {
        super(context, STRINGS[1], STRINGS[0]);
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.loadPolicyPanel();
    }

    // a one-char string gets its char pre-XORed
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 3);
        }
        return chars;
    }

    // XORs each char with a five-value repeating key
    private static String decodeString(final char[] chars) {

        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char ch;
            switch (i % 5) {
                case 0:
                    ch = 65;
                    break;
                case 1:
                    ch = 49;
                    break;
                case 2:
                    ch = 62;
                    break;
                case 3:
                    ch = 92;
                    break;
                default:
                    ch = 3;
                    break;
            }
            chars[i] ^= ch;
        }
        return String.valueOf(chars).intern();
    }
}
