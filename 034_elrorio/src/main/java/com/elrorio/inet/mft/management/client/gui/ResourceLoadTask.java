package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ResourceService;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.resources.ResourceDescriptor;

final class ResourceLoadTask extends ContextLongTask {

    private static final String taskName;

    public ResourceLoadTask(EventContext dispatcher, String selector, ResourceDescriptor resourceDescriptor) {

        super(dispatcher, new StringResource(dispatcher, taskName).toString(),
                new ResourceService(dispatcher, selector, resourceDescriptor));
    }

    public void execute() throws Throwable {
        start();
        assertSuccess();
    }
    static {
        taskName = unmask(toXorKey(""));
    }

    private static char[] toXorKey(String charSequence) {
        char[] chars = charSequence.toCharArray();

        // strings shorter than two characters get their first character XORed here
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }

        return chars;
    }

    private static String unmask(char[] xorEncoded) {
        int length = xorEncoded.length;
        char[] chars = xorEncoded;
        for (int i = 0; i < length; i++) {
            char aChar = chars[i];
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 26;
                    break;
                case 1:
                    xorKey = 66;
                    break;
                case 2:
                    xorKey = 13;
                    break;
                case 3:
                    xorKey = 21;
                    break;
                default:
                    xorKey = 110;
            }
            chars[i] = (char) (aChar ^ xorKey);
        }
        return new String(chars).intern();
    }
}
