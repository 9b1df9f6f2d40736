package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DelegatingAction
        extends ContextAction {

    private final ServiceLimitsPanel target;
    private static final String labels[];

    public DelegatingAction(EventContext eventcontext, ServiceLimitsPanel servicelimitspanel) {
        super(eventcontext, labels[0], labels[1]);
        Assert.notNull(servicelimitspanel);
        target = servicelimitspanel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        target.populateFormFromDescriptors();
    }

    static {
        labels = new String[]
                {
                        decode(decodeChars("")), decode(decodeChars(""))
                };
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 49;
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
                return '\001';

            case 1: // '\001'
                return 'M';

            case 2: // '\002'
                return '6';

            case 3: // '\003'
                return 'h';

            case 4: // '\004'
                return '1';
        }
        return '\0';
    }
}
