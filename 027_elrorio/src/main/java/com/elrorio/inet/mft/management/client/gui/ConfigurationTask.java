package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ConfigurationPanel;
import com.elrorio.inet.mft.management.client.gui.common.ManagementTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ConfigurationTask extends ManagementTask {

    private static final String resourceKey = decode(toChars(""));

    public ConfigurationTask(EventContext context) {
        super(context, new StringResource(context, resourceKey).toString(), new ConfigurationPanel(context));
    }

    public void perform() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u0003');
        }
        return chars;
    }

    // Undoes the five-key XOR mask applied to the stored string
    private static String decode(final char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '^' : (i % 5 == 1 ? ')' : (i % 5 == 2 ? '\u001b' : (i % 5 == 3 ? 'r' : '\u0003')))));
        }
        return new String(chars).intern();
    }
}
