package com.elrorio.inet.mft.management.client.gui.domain.security;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class ClearSecurityAction extends ContextAction {

    // must be initialized before the encoded strings below are decoded
    private static final int[] clearKeys = {67, 125, 67, 64, 2};

    private static final String[] actionLabels = {
            decodeKey(toKeyChars("")), //$NON-NLS-1$
            decodeKey(toKeyChars("")), //$NON-NLS-1$
    };

    private final DomainSecurityPanel owner;

    public ClearSecurityAction(EventContext context, DomainSecurityPanel owner) {
        super(context, actionLabels[0], actionLabels[1]);

        Assert.notNull(owner);

        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.refreshControls();
    }

    private static char[] toKeyChars(String s) {
        char[] array = s.toCharArray();

        if (array.length < 2) {
            array[0] ^= 2;
        }

        return array;
    }

    private static String decodeKey(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            array[i] ^= clearKeys[i % 5];
        }

        return new String(array).intern();
    }
}
