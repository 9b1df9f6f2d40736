package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.StartConnectionOperation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class StartConnectionTask extends ContextLongTask {

    private static final String title;

    public StartConnectionTask(EventContext context, String host, String port) {
        super(context, new StringResource(context, title).toString(), new StartConnectionOperation(context, host, port));
    }

    public void runAndAssertSuccess() throws Throwable {
        start();
        assertSuccess();
    }

    // Decoding of the masked string constants: a one-char string is pre-masked, then every char is XORed with a rotating key.
    private static char[] toMaskedChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        int[] keys = {48, 66, 46, 115, 116};
        for (int index = 0; index < chars.length; index++) {
            chars[index] ^= keys[index % 5];
        }
        return new String(chars).intern();
    }

    static {
        title = unmask(toMaskedChars(""));
    }
}
