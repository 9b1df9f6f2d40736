package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReloadAction extends AbstractAction {

    private final WebDavConfigPanel owner;

    private static final String label = decode(toChars(""));

    public ReloadAction(EventContext eventContext, WebDavConfigPanel owner) {
        super(new StringResource(eventContext, label).toString());

        Assert.notNull(owner);

        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.applySettings(owner.defaultConfiguration);
    }

    private static char[] toChars(String s) {
        char[] ca = s.toCharArray();

        if (ca.length < 2) {
            ca[0] ^= 93;
        }
        return ca;
    }

    private static String decode(char[] ca) {
        for (int i = 0, cs = ca.length; i < cs; i++) {
            switch (i % 5) {
                case 0:
                    ca[i] ^= 2;
                    continue;
                case 1:
                    ca[i] ^= 16;
                    continue;
                case 2:
                    ca[i] ^= 73;
                    continue;
                case 3:
                    ca[i] ^= 57;
                    continue;
                default:
                    ca[i] ^= 93;
                    continue;
            }
        }
        return new String(ca).intern();
    }
}
