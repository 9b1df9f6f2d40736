package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class ControllerInvokeAction extends ContextAction {
    private final EventsPanel controller;

    public ControllerInvokeAction(EventContext context, EventsPanel controller) {
        super(context, strings[0], strings[1]);
        Assert.notNull(controller);
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        controller.invoke();
    }

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= '7';
        }
        return result;
    }

    private static String decodeString(char[] chars) {
        for (int l = chars.length, i = 0; l > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '\u0005';
                    break;
                case 1:
                    chars[i] ^= '\'';
                    break;
                case 2:
                    chars[i] ^= 'Z';
                    break;
                case 3:
                    chars[i] ^= '8';
                    break;
                default:
                    chars[i] ^= '7';
                    break;
            }
        }
        return new String(chars).intern();
    }
}
