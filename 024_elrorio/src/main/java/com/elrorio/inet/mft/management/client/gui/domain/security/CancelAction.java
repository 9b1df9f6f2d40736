package com.elrorio.inet.mft.management.client.gui.domain.security;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class CancelAction
    extends ContextAction
{

    private final ServiceLimitsPanel model;
    private static final String[] resources = {decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public CancelAction(EventContext context, ServiceLimitsPanel model) {
        super(context, resources[0x0], resources[0x1]);
        Assert.notNull(model);
        this.model = model;
    }

    public void actionPerformed(ActionEvent e) {
        model.updateUiFromDescriptors();
    }

    ///////////////////////////////////////////////////////////////////////////
    //  static helpers
    ///////////////////////////////////////////////////////////////////////////
        
    private static char[] toXorChars(final String s) {
        final char[] raw = s.toCharArray();

        // a string shorter than two characters gets an extra XOR on its first character
        if (raw.length < 2) {
            raw[0] ^= (char) 0x12;
        }

        return raw;
    }

    private static String decodeString(char[] raw) {
        for (int i = 0; raw.length > i; i++) {
            switch (i % 5) {
                case 0:
                    raw[i] ^= 0x10;
                    break;
                case 1:
                    raw[i] ^= 'Q';
                    break;
                case 2:
                    raw[i] ^= '\f';
                    break;
                case 3:
                    raw[i] ^= '@';
                    break;
                default:
                    raw[i] ^= '\022';
                    break;
            }
        }
        return new String(raw).intern();
    }
}
