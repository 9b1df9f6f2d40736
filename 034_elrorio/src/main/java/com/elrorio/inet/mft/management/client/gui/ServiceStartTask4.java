package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceNameTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class ServiceStartTask4 extends ContextLongTask {
    private static final String titleKey = unscramble(toMaskedChars(""));

    public ServiceStartTask4(EventContext context, String serviceName) {
        super(context, (new StringResource(context, titleKey)).toString(), new ServiceNameTask(context, serviceName));
    }

    public ServiceStartTask4 startAndWait() throws Throwable {
        this.start();
        this.assertSuccess();
        return this;
    }
    
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 125);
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
                    key = 4;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 125;
            }

            value = result[index];
            result[index] = (char)(value ^ key);
        }

        return (new String(result)).intern();
    }
}
