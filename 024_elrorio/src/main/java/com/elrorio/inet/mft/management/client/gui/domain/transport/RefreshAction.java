package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class RefreshAction extends ContextAction {

    private final DomainPanel owner;

    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public RefreshAction(EventContext eventContext, DomainPanel owner) {
        super(eventContext, labels[1], labels[0]);

        Assert.notNull(owner);

        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.discardChanges2();
    }

    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();

        if (ca.length < 2) {
            ca[0] ^= 101;
        }
        return ca;
    }

    private static String decodeString(char[] ca) {
        for (int i = 0, cs = ca.length; i < cs; i++) {
            switch (i % 5) {
                case 0:
                    ca[i] ^= 9;
                    continue;
                case 1:
                    ca[i] ^= 40;
                    continue;
                case 2:
                    ca[i] ^= 57;
                    continue;
                case 3:
                    ca[i] ^= 90;
                    continue;
                default:
                    ca[i] ^= 101;
                    continue;
            }
        }
        return new String(ca).intern();
    }
}
