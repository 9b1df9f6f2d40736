package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class OpenTemplateAction extends ContextAction {
    private static final String nameKey = decode(decodeChars(""));
    private static final String descriptionKey = decode(decodeChars(""));

    public OpenTemplateAction(EventContext eventcontext) {
        super(eventcontext, nameKey, descriptionKey);
    }

    public void actionPerformed(ActionEvent actionevent) {
        SingleButtonDialog singlebuttondialog = new SingleButtonDialog(context);
        singlebuttondialog.setVisible(true);
        singlebuttondialog.dispose();
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 104;
        return ac;
    }

    private static String decode(char ac[]) {
        int i = ac.length;
        for (int j = 0; j < i; j++) {
            char c = (char) (ac[j] ^ rotate(j));
            ac[j] = c;
        }

        String s = new String(ac);
        return s.intern();
    }

    private static char rotate(int i) {
        switch (i % 5) {
            case 0: // '\0'
                return 'p';

            case 1: // '\001'
                return '\r';

            case 2: // '\002'
                return 'f';

            case 3: // '\003'
                return '-';
        }
        return 'h';
    }

}
