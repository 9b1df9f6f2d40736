package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class ControllerAction extends ContextAction {
    private final DomainServicePanel controller;
    private static final char[] keys = {49, 10, 123, 28, 12};
    private static final String[] encodedTexts = {
            decodeText(toCharBuffer("")),
            decodeText(toCharBuffer(""))
    };

    public ControllerAction(EventContext context, DomainServicePanel controller) {
        super(context, encodedTexts[0], encodedTexts[1]);
        Assert.notNull(controller);
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        controller.resetSelection();
    }

    private static char[] toCharBuffer(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) b[0] ^= 12;
        return b;
    }

    private static String decodeText(char[] b){
        int counter, len = b.length;
        for (counter = 0; counter < len; counter++) {
            b[counter] = (char)(b[counter] ^ keys[counter % 5]);
        }
        return new String(b).intern();
    }
}
