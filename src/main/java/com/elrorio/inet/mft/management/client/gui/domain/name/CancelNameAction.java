package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class CancelNameAction extends ContextAction {

    private final DomainTab tab;

    private static final String labels[] = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    public CancelNameAction(EventContext context, DomainTab tab) {
        super(context, labels[0], labels[1]);
        Assert.notNull(tab);
        this.tab = tab;
    }

    public void actionPerformed(ActionEvent event) {
        tab.restoreDescription();
    }

    
// ------- decoding of the obfuscated string constants -------
        private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 54);
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            int mask = 54;

            switch(i % 5) {
                case 0: mask = 88; break;
                case 1: mask = 14; break;
                case 2: mask = 79; break;
                case 3: mask = 39; break;
            }

            chars[i] = (char)(chars[i] ^ mask);
        }

        return new String(chars).intern();
    }


}
