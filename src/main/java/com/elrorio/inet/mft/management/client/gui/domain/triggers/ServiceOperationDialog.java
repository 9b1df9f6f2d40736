package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.management.UpdateServiceTask;
import com.elrorio.inet.mft.management.client.gui.common.ServiceTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ServiceOperationDialog extends ServiceTask {

    public ServiceOperationDialog(
        EventContext context,
        String serviceName,
        ServiceDescriptor oldDescriptor,
        ServiceDescriptor newDescriptor
    ) {
        super(context, new StringResource(context, titleKey).toString(),
              new UpdateServiceTask(context, serviceName, oldDescriptor, newDescriptor, true)
        );
    }

    public void executeAndCheck() throws Throwable {
        start();
        assertSuccess();
    }
 
    private static final String titleKey = decode(toKeyChars(""));

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    // Restores a string constant encoded with a rotating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
