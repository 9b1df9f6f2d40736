package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceRunner;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ServiceStartTask2 extends BackgroundTask {

    private static final String titleKey = decode(prepare(""));

    public ServiceStartTask2(EventContext eventContext, ServiceDescriptor descriptor) {
        super(eventContext, new StringResource(eventContext, titleKey).toString(), new ServiceRunner(eventContext, descriptor));
    }

    public void runSynchronously() throws Throwable {
        start();
        assertSuccess();
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 96; break;
                case 1: key = 37; break;
                case 2: key = 80; break;
                case 3: key = 99; break;
                default: key = 80; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
