package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class RevertDomainAction extends ContextAction {

    private final DomainNameTab tab;
    private static final String[] texts = {decodeString(toCharArrayXor("")), decodeString(toCharArrayXor(""))};

    public RevertDomainAction(EventContext context, DomainNameTab tab) {
        super(context, texts[0], texts[1]);
        Assert.notNull(tab);
        this.tab = tab;
    }

    public void actionPerformed(ActionEvent e) {
        tab.resetDescription();
    }

    private static char[] toCharArrayXor(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 16;
        }
        return chars;
    }

    // Decodes an obfuscated string literal with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0, iMax = chars.length; i < iMax; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 41;  // ')'
                case 1 -> 73;  // 'I'
                case 2 -> 29;
                case 3 -> 104; // 'h'
                default -> 16;
            };
        }
        return new String(chars).intern();
    }

}
