package com.elrorio.inet.mft.management.client.gui.domain.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class ResetSelectionAction extends ContextAction {
    private final ServiceSelectionPanel panel;
    private static final String[] labels;

    public ResetSelectionAction(EventContext context, ServiceSelectionPanel panelA) {
        super(context, labels[1], labels[0]);
        Assert.notNull(panelA);
        this.panel = panelA;
    }

    public void actionPerformed(ActionEvent event) {
        panel.resetSelection();
    }

    static {
        String[] strings = new String[2];
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        labels = strings;
    }

    private static char[] toXorChars(String keyA) {
        char[] keyChars = keyA.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 34;
        }
        return keyChars;
    }

    // Decodes an obfuscated string constant with a five-value XOR key.
    private static String decodeString(char[] keyChars) {
        for(int j = 0, len = keyChars.length; j < len; j ++) {
            keyChars[j] = (char) (keyChars[j] ^ (Integer)(j % 5 == 0 ? 23 : (j % 5 == 1 ? 45 : (j % 5 == 2 ? 48 : (j % 5 == 3 ? 117 : (int)34 )))));
        }
        return new String(keyChars).intern();
    }
}
