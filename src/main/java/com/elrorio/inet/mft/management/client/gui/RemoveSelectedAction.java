package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

final class RemoveSelectedAction extends ContextAction {

    private static final String actionName = decode(toKeyedChars(""));
    private static final String actionDescription = decode(toKeyedChars(""));
    private static final String confirmTitle = decode(toKeyedChars(""));
    private static final String confirmMessage = decode(toKeyedChars(""));

    private final KeyStorePanel panel;

    public RemoveSelectedAction(EventContext context, KeyStorePanel panel) {
        super(context, actionName, actionDescription);
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        LabelProvider node = panel.getSelectedNode();
        if (node == null) {
            return;
        }
        if (confirmRemoval(node.getLabel())) {
            panel.removeNode(node);
        }
    }

    private boolean confirmRemoval(String nodeName) {
        Confirmation confirmation = new Confirmation(context, confirmTitle, confirmMessage);
        return confirmation.show(nodeName);
    }

    private static char[] toKeyedChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x66;
        return ac;
    }

    private static String decode(char ac[]) {
        for (int i = 0, j = ac.length; i < j; i++)
            switch(i % 5) {
                case 0:
                    ac[i] ^= 0x30;
                    break;

                case 1:
                    ac[i] ^= 0x51;
                    break;

                case 2:
                    ac[i] ^= 0x41;
                    break;

                case 3:
                    ac[i] ^= 0x3b;
                    break;

                default:
                    ac[i] ^= 0x66;
                    break;
            }

        return (new String(ac)).intern();
    }

}
