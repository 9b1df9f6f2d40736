package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class StartServiceAction extends ContextAction {

    private final AccountsPanel accountsPanel;

    private static final String[] decodedStrings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public StartServiceAction(EventContext eventContext, AccountsPanel panel) {
        super(eventContext, decodedStrings[0], decodedStrings[1]);
        Assert.notNull(panel);
        accountsPanel = panel;
    }
    public void actionPerformed(ActionEvent actionEvent) {
        String accountName = accountsPanel.getAccountName();
        try {
            new ServiceStartTask4(context, accountsPanel.getTarget(), accountName).runAndCheck();
            accountsPanel.refresh();
        } catch (Throwable throwable) {
            new ErrorEvent(context, throwable, true).fire();
        }
    }

    // Prepares an encoded string for the XOR key below
    private static char[] toXorChars(String input) {
        char[] arr = input.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 42;
        }
        return arr;
    }

    private static String xorDecode(char[] arr) {
        int l = arr.length;
        for (int i = 0; i < l; i++) {
            arr[i] = (char) (arr[i] ^ keyOf(i));
        }
        return new String(arr).intern();
    }

    private static int keyOf(int idx) {
        switch (idx % 5) {
            case 0:
                return 82;
            case 1:
                return 64;
            case 2:
                return 111;
            case 3:
                return 102;
            default:
                return 42;
        }
    }
}
