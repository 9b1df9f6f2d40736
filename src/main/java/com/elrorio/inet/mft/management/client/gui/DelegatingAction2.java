package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DelegatingAction2 extends ContextAction {


    static {
        String[] strings = new String[2];
        strings[0] = decodeString(encodeChars(""));
        strings[1] = decodeString(encodeChars(""));
        messages = strings;
    }

    private static final String[] messages;


    private final ActionController target;


    public DelegatingAction2(EventContext context, ActionController target) {
        super(context, messages[0], messages[1]);
        Assert.notNull(target);
        this.target = target;
    }


    public void actionPerformed(ActionEvent event) {
        target.perform();
    }


    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 47;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 56;
                }
                break;
                case 1: {
                    chars[i] ^= 79;
                }
                break;
                case 2: {
                    chars[i] ^= 92;
                }
                break;
                case 3: {
                    chars[i] ^= 78;
                }
                break;
                default: {
                    chars[i] ^= 47;
                }
            }
        }
        return new String(chars).intern();
    }
}
