package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.StartServiceClient;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

/**
 * GUI task that runs a service operation for the given
 * service descriptor.
 */
final class ServiceStartTask extends BackgroundTask {

    private static final String titleKey = xorDecode(toXorChars(""));

    public ServiceStartTask(EventContext eventContext, ServiceDescriptor serviceDescriptor) {
        super(eventContext, new StringResource(eventContext, titleKey).toString(),
                new StartServiceClient(eventContext, serviceDescriptor));
    }

    public void runAndCheck() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    // Decodes a string by XOR with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 122;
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
