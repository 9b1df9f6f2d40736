package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class OperationAction extends ContextAction {

    private final DomainTriggersPanel operations;

    public OperationAction(EventContext context, DomainTriggersPanel operations) {
        super(context, labels[0], labels[1]);

        Assert.notNull(operations);

        this.operations = operations;
    }

    public void actionPerformed(ActionEvent event) {
        operations.saveTriggers();
    }

    private static final String[] labels;

    static {
        labels = new String[]{
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
        };
    }

    private static char[] toKeyChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= '=';
        }
        return cs;
    }

    // Reverses the five-key rolling XOR applied to the stored strings.
    private static String xorDecode(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i = 0; length > i; i++) {
            char[] cs2 = cs1;
            int i1 = i;
            char c = cs2[i1];
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 61;
                    break;
            }
            cs2[i1] = (char) (c ^ key);
        }
        return new String(cs1).intern();
    }

}
