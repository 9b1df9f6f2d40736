package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DeleteTriggerAction2 extends ContextAction {
    private final DomainTriggersPanel triggerPanel;
    private static final String[] strings = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public DeleteTriggerAction2(EventContext context, DomainTriggersPanel triggerPanel) {
        super(context, strings[1], strings[0]);
        Assert.notNull(triggerPanel);
        this.triggerPanel = triggerPanel;
    }

    public void actionPerformed(ActionEvent event) {
        triggerPanel.saveTriggers();
    }

    private static char[] decodeChars(String encoded) {
        char[] data = encoded.toCharArray();
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ 0x7f);
        }
        return data;
    }

    private static String decodeString(char[] data) {
        char[] decoded = data;
        for (int i = 0, len = decoded.length; i < len; ++i) {
            decoded[i] = (char) (decoded[i] ^ decryptionKey(i));
        }
        return new String(decoded).intern();
    }

    private static int decryptionKey(final int index) {
        switch (index % 5) {
            case 0:
                return 0x68;
            case 1:
                return 0x37;
            case 2:
                return 0x75;
            case 3:
                return 0x29;
            default:
                return 0x7f;
        }
    }
}
