package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ClientWindow;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class InitializeAllAction extends ContextAction {
    private static final String actionName = decode(toCharArray(""));
    private static final String actionDescription = decode(toCharArray(""));
    private final ClientWindow client;

    public InitializeAllAction(EventContext context, ClientWindow client) {
        super(context, actionName, actionDescription);
        setAccelerator(79, 2);
        Assert.notNull(client);
        this.client = client;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            new ManagementInitTask(context).initialize();
            new ExecuteAllAction(context, client).actionPerformed(null);
        }
        catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-character key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
