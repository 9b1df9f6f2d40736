package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class InvokeHandlerAction extends ContextAction {

    private final IpAccessRulesTab handler;

    private static final String[] strings = {
            decode(decodeChars("")),
            decode(decodeChars(""))
    };

    public InvokeHandlerAction(EventContext context, IpAccessRulesTab handler) {
        super(context, strings[1], strings[0]);
        Assert.notNull(handler);
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent event) {
        handler.restoreRules();
    }

    private static char[] decodeChars(String string) {
        char[] stringChars = string.toCharArray();
        if (stringChars.length < 2) {
            stringChars[0] ^= 112;
        }
        return stringChars;
    }

    private static String decode(char[] stringChars) {
        for (int i = 0, j = stringChars.length; i < j; ++i) {
            char ch = stringChars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 112;
            }
            stringChars[i] = (char) (ch ^ key);
        }
        return new String(stringChars).intern();
    }

}
