package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

/**
 * Action that forwards to its handler.
 */
final class ShowHandlerAction extends ContextAction {

    private ActionHandler handler;

    public ShowHandlerAction(EventContext context, ActionHandler handler) {
        super(context, actionName, actionDescription);
        Assert.notNull(handler);
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        handler.removeSelected();
    }

    private static final String actionName = decrypt(decryptChars(""));

    private static final String actionDescription = decrypt(decryptChars(""));

    private static char[] decryptChars(String chars) {
        char[] ret = chars.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 13;
        }
        return ret;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, j = chars.length; i < j; ++i) {
            char[] chs = chars;
            int idx = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 13;
                    break;
            }
            chs[idx] ^= key;
        }
        return new String(chars).intern();
    }
}
