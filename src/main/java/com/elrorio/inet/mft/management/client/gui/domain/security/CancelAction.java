package com.elrorio.inet.mft.management.client.gui.domain.security;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class CancelAction extends ContextAction {

    private final DomainServiceLimitsPanel model;

    public CancelAction(EventContext context, DomainServiceLimitsPanel model) {
        super(context, strings[1], strings[0]);

        Assert.notNull(model);

        this.model = model;
    }

    public void actionPerformed(ActionEvent e) {
        model.updateControls();
    }

    private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    // Decodes the masked string constants.
    private static char[] prepare(String string) {
        char[] ch = string.toCharArray();
        if (ch.length < 2) {
            ch[0] = (char) (ch[0] ^ 0x2a);
        }
        return ch;
    }

    private static String decode(char[] ch) {
        for (int i = 0; i < ch.length; i++) {
            ch[i] = (char) (ch[i] ^ (i % 5 == 0 ? 0x1f : i % 5 == 1 ? 0x46 : i % 5 == 2 ? 0x7d : i % 5 == 3 ? 0x39 : 0x2a));
        }
        return new String(ch).intern();
    }

}
