package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceConfigPanel;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ServiceStartTask extends ResourceTask {

    private static final String title = decode(toCharArray(""));

    public ServiceStartTask(EventContext context, String name, ServiceDescriptor descriptor) {
        super(context, new StringResource(context, title).toString(), new ServiceConfigPanel(context, name, descriptor));
    }

    public void runService() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] toCharArray(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
