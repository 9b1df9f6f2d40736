package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

/**
 * Associate controller with action
 */
final class ControllerActionBinding extends ContextAction
{
    private static final String actionName;
    private static final String actionDescription;
    static {
        actionName = xorToString(toXorChars(""));
        actionDescription = xorToString(toXorChars(""));
    }
    private ExpressionEditorPanel2 controller;

    public ControllerActionBinding(EventContext context, ExpressionEditorPanel2 controller) {
        super(context, actionName, actionDescription);
        Assert.notNull(controller);
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent event) {
        controller.updateSelected();
    }

    // Prepares an encoded string constant for decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
