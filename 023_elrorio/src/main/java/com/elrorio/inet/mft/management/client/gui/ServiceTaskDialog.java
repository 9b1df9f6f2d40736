package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final
class ServiceTaskDialog extends ResourceTask {

    private static final String titleKey = decodeString(decodeChars(""));

    public ServiceTaskDialog(EventContext context, String server, ServiceDescriptor[] descriptors, Configuration[] configurations) {
        super(context, new StringResource(context, titleKey).toString(), new com.elrorio.inet.mft.management.StoreServicesTask(context, server, descriptors, configurations));
    }

    public void perform() throws Throwable {
        start();
        assertSuccess();
    }
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char)65;
        }
        return chars;
    }
    // XORs each character with a repeating five-value key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; ++index) {
            int key;
            switch(index % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 65;
            }

            chars[index] ^= (char)key;
        }

        return (new String(chars)).intern();
    }
}
