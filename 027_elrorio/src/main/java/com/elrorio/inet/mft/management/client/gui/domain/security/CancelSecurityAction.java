package com.elrorio.inet.mft.management.client.gui.domain.security;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class CancelSecurityAction extends ContextAction {
    private static final String[] strings = {decode(toChars("")),
            decode(toChars(""))};
    private final DomainSecurityPanel owner;

    public CancelSecurityAction(EventContext context, DomainSecurityPanel owner) {
        super(context, strings[0], strings[1]);

        Assert.notNull(owner);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.loadControlValues();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x1c;
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decode(char[] s) {
        for (int i = 0, k = s.length; i < k; i++) {
            s[i] ^= (i % 5) == 0 ? 0x0b : (i % 5) == 1 ? 0x3a : (i % 5) == 2 ? 0x40 : (i % 5) == 3 ? 0x33 : 0x1c;
        }
        return new String(s).intern();
    }
}
