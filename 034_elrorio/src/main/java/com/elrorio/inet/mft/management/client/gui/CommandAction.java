package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class CommandAction extends ContextAction {

    private static final String NAME;
    private static final String DESCRIPTION = decodeString(decodeChars(""));
    private TreePanel target;

    public CommandAction(EventContext context, TreePanel target) {
        super(context, NAME, DESCRIPTION);
        Assert.notNull(target);
        this.target = target;
    }

    public void actionPerformed(ActionEvent event) {
        this.target.refresh();
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char) (chars[first] ^ 81);
        }

        return chars;
    }

    // XORs each character with a five-byte repeating key to restore the string constant.
    private static String decodeString(char[] chars) {
        int j = chars.length;
        char[] buffer = chars;
        int index = 0;

        int slot;
        while ((slot = j) > index) {
            char[] target = buffer;
            slot = index;
            char current = chars[index];
            byte key;
            switch (index % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 81;
            }

            target[slot] = (char) (current ^ key);
            ++index;
        }

        return (new String(buffer)).intern();
    }

    static {
        NAME = decodeString(decodeChars(""));
    }
}
