package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OperationAction extends AbstractAction {

    private final WebDavConfigPanel operation;

    private static final String nameKey = decode(toChars(""));

    public OperationAction(EventContext context, WebDavConfigPanel operation) {
        super(new StringResource(context, nameKey).toString());
        Assert.notNull(operation);
        this.operation = operation;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        WebDavConfigPanel.applyConfiguration(
                operation,
                WebDavConfigPanel.getDefaultConfiguration(operation)
        );
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] ^= getMask(i % 5);

        }
        return new String(data).intern();
    }

    private static int getMask(int index) {
        switch (index) {
            case 0: return 63;
            case 1: return 85;
            case 2: return 34;
            case 3: return 59;
            default: return 75;
        }
    }
}
