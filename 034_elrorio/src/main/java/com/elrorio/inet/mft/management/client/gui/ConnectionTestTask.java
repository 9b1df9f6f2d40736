package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ManagementOperation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ConnectionTestTask extends ContextLongTask {

    private static final String titleKey = unmask(toMaskedChars(""));

    public ConnectionTestTask(EventContext context, String command, String subCommand) {
        super(context, new StringResource(context, titleKey).toString(), new ManagementOperation(context, command, subCommand));
    }

    public void execute() throws Throwable {
        start();
        assertSuccess();
    }

    // Decodes a string constant: single characters get an extra XOR first.
    private static char[] toMaskedChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 65);
        }

        return chars;
    }

    // XORs every character with a five-value repeating key.
    private static String unmask(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            final int keyIndex = i % 5;
            final int xorValue;

            switch (keyIndex) {
                case 0: {
                    xorValue = 56;
                    break;
                }
                case 1: {
                    xorValue = 10;
                    break;
                }
                case 2: {
                    xorValue = 96;
                    break;
                }
                case 3: {
                    xorValue = 62;
                    break;
                }
                default: {
                    xorValue = 65;
                    break;
                }
            }

            chars[i] = (char)(chars[i] ^ xorValue);
        }

        return new String(chars).intern();
    }
}
