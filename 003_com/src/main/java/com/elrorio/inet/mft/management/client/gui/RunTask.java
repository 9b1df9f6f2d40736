package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ResourceOperation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.resources.ResourceDescriptor;

final class RunTask extends BackgroundTask2 {

    private static final String titleKey =
            decode(toXorChars(""));

    public RunTask(EventContext context, String dir, ResourceDescriptor descriptor) {
        super(context, new StringResource(context, titleKey).toString(), new ResourceOperation(context, dir, descriptor));
    }

    public void runAndWait() throws Throwable {
        start();
        assertSuccess();
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    // XOR-decodes an encoded string constant with a five-byte key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
