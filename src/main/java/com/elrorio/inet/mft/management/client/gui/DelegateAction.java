package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DelegateAction extends AbstractAction {

    private final WebDavConfigPanel owner;
    private static final String label = decodeString(decodeChars(""));

    public DelegateAction(EventContext context, WebDavConfigPanel owner) {
        super((new StringResource(context, label)).toString());
        Assert.notNull(owner);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        WebDavConfigPanel.applyConfiguration(this.owner, WebDavConfigPanel.getDefaultConfiguration(this.owner));
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char) (chars[first] ^ 19);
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
                    key = 122;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 19;
            }

            target[slot] = (char) (current ^ key);
            ++index;
        }

        return (new String(buffer)).intern();
    }
}
