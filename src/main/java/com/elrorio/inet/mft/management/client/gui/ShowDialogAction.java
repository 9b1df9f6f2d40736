package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class ShowDialogAction extends ContextAction {
    private static final String actionName = decode(toKeyedChars(""));
    private static final String actionDescription = decode(toKeyedChars(""));

    public ShowDialogAction(EventContext context) {
        super(context, actionName, actionDescription);
    }

    public void actionPerformed(ActionEvent actionevent) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setVisible(true);
        dialog.dispose();
    }

    private static char[] toKeyedChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x52;
        return ac;
    }

    private static String decode(char ac[]) {
        for (int i = 0, j = ac.length; i < j; i++)
            switch(i % 5) {
                case 0:
                    ac[i] ^= 0x1a;
                    break;

                case 1:
                    ac[i] ^= 0x49;
                    break;

                case 2:
                    ac[i] ^= 0x15;
                    break;

                case 3:
                    ac[i] ^= 0x5e;
                    break;

                default:
                    ac[i] ^= 0x52;
                    break;
            }

        return (new String(ac)).intern();
    }

}
