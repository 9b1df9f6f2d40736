package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

public class DeleteKeyAction extends ContextAction {

    private static final String[] strings;
    private final KeyRingStore manager;

    static {
        strings = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
    }

    public DeleteKeyAction(EventContext context, KeyRingStore manager) {
        super(context, strings[2], strings[3]);
        Assert.notNull(manager);
        this.manager = manager;
    }

    public void actionPerformed(ActionEvent e) {
        PgpKeyNode selected = manager.getSelectedNode();
        String keyLabel = selected.getKeyLabel();
        if (keyLabel != null && confirmDelete(keyLabel)) {
            manager.removeNode(selected);
        }
    }

    private boolean confirmDelete(String keyLabel) {
        return new Confirmation(context, strings[0], strings[1]).show(keyLabel);
    }

    // Decodes an encoded string literal: single-character values get an extra mask
    private static char[] decodeChars(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '*';
        }
        return chars;
    }

    private static String decodeString(char[] value) {
        for (int i = 0; i < value.length; i++) {
            char c = value[i];
            switch(i%5) {
                case 0:
                    c ^= '\n';
                    break;
                case 1:
                    c ^= 'M';
                    break;
                case 2:
                    c ^= '\'';
                    break;
                case 3:
                    c ^= '_';
                    break;
                default:
                    c ^= '*';
                    break;
            }
            value[i] = c;
        }
        return new String(value).intern();
    }
}
