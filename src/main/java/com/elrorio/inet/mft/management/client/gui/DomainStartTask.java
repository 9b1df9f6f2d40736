package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.StoreDomainTask;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class DomainStartTask extends ContextLongTask {
    private static final String titleKey = unscramble(toMaskedChars(""));

    public DomainStartTask(EventContext context, DomainDescriptor domainDescriptor) {
        super(context, (new StringResource(context, titleKey)).toString(), new StoreDomainTask(context, domainDescriptor));
    }

    public void runAndWait() throws Throwable {
        this.start();
        this.assertSuccess();
    }
    
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 100);
        }

        return chars;
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String unscramble(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        char key;
        char value;
        for(int index = 0; length > index; ++index) {

            switch (index % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 100;
            }

            value = result[index];
            result[index] = (char)(value ^ key);
        }

        return (new String(result)).intern();
    }
}
