package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.UpdateServicesTask;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ConfigurationDialog extends ContextLongTask
{

    public ConfigurationDialog(EventContext context, String serviceName, ServiceDescriptor serviceDescriptors[], Configuration configurations[])
    {
        super(context, (new StringResource(context, resourceKey)).toString(), new UpdateServicesTask(context, serviceName, serviceDescriptors, configurations));
    }

    public void runAndWait() throws Throwable
    {
        start();
        assertSuccess();
    }
    private static char[] toMaskedChars(String pText) {
        char[] result = pText.toCharArray();
        if (result.length < 2) {
            result[0] ^= 't';
        }
        return result;
    }

    // Reverses the XOR masking of the string constants.
    private static String unmask(char pChars[]) {
        char pCharsUmask[] = pChars;
        for (int i = 0, length = pCharsUmask.length; i < length; i++) {
            char[] chars = pCharsUmask;
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 'u';
                    break;
                default:
                    key = 't';
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(pCharsUmask).intern();
    }



    private static final String resourceKey = unmask(toMaskedChars(""));
}
