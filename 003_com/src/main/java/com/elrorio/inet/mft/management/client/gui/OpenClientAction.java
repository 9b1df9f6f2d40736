package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ManagementClient;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class OpenClientAction
extends ContextAction {
    private static final String name = OpenClientAction.decode(OpenClientAction.decodeChars(""));
    private static final String description = OpenClientAction.decode(OpenClientAction.decodeChars(""));
    private final ManagementClient client;

    public OpenClientAction(EventContext eventContext, ManagementClient managementClient) {
        super(eventContext, name, description);
        this.setAccelerator(79, 2);
        Assert.notNull(managementClient);
        this.client = managementClient;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        try {
            new DefaultSettingsTask(this.context).perform();
            new HotkeyAction(this.context, this.client).actionPerformed(null);
        }
        catch (Throwable throwable) {
            new ErrorEvent(this.context, throwable, true).fire();
        }
    }

    // XOR-decodes an obfuscated string constant
    private static char[] decodeChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            char c = chars[0];
            c = (char)(c ^ 64);
            chars[0] = c;
        }
        return chars;
    }

    private static String decode(char[] charArray) {
        for (int i = 0; i < charArray.length; ++i) {
            char mask;
            switch (i % 5) {
                case 0: {
                    mask = 39;
                    break;
                }
                case 1: {
                    mask = 58;
                    break;
                }
                case 2: {
                    mask = 6;
                    break;
                }
                case 3: {
                    mask = 19;
                    break;
                }
                default: {
                    mask = 64;
                }
            }
            charArray[i] = (char)(charArray[i] ^ mask);
        }
        return new String(charArray).intern();
    }
}
