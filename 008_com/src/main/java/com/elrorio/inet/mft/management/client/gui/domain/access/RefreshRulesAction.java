package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class RefreshRulesAction extends ContextAction {
    private final IPAccessRulesPanel panel;
    private static final String[] strings;

    static {
        strings = new String[]{decryptString(toCharBuffer("")), decryptString(toCharBuffer(""))};
    }

    public RefreshRulesAction(EventContext context, IPAccessRulesPanel panel) {
        super(context, strings[1], strings[0]);
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.pushRules();
    }

    private static char[] toCharBuffer(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x0D;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decryptString(char[] cs) {
        int len = cs.length;
        for (int j = 0; j < len; j++) {
            int key =
                    j % 5 == 0 ? 51 :
                            j % 5 == 1 ? 111 :
                                    j % 5 == 2 ? 2 :
                                            j % 5 == 3 ? 81 : 13;
            cs[j] ^= key;
        }
        return new String(cs).intern();
    }
}
