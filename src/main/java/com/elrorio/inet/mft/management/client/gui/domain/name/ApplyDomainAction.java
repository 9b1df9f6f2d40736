package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class ApplyDomainAction extends ContextAction {

    private final DomainNameTab tab;
    private static final String[] texts = {decodeString(toCharArrayXor("")), decodeString(toCharArrayXor(""))};

    public ApplyDomainAction(EventContext context, DomainNameTab tab) {
        super(context, texts[0], texts[1]);
        Assert.notNull(tab);
        this.tab = tab;
    }

    public void actionPerformed(ActionEvent e) {
        String description = tab.getDescription();
        try {
            new DatabaseCreationTask(context, tab.getDomainName(), description).executeAndAssert();
            tab.syncDescription();
        } catch (Throwable error) {
            new ErrorEvent(context, error, true).fire();
        }
    }

    private static char[] toCharArrayXor(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 32;
        }
        return chars;
    }

    // Decodes an obfuscated string literal with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0, iMax = chars.length; i < iMax; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 50;  // '2'
                case 1 -> 11;
                case 2 -> 22;
                case 3 -> 109; // 'm'
                default -> 32;
            };
        }
        return new String(chars).intern();
    }

}
