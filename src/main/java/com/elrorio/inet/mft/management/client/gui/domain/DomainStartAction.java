package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.mft.management.client.gui.common.ManagementTask;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.DomainStarter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class DomainStartAction extends ManagementTask {

    private static final String titleKey = decode(toChars(""));

    public DomainStartAction(EventContext context, DomainDescriptor descriptor) {
        super(context, new StringResource(context, titleKey).toString(), new DomainStarter(context, descriptor));
    }

    public void startAndCheck() throws Throwable {
        start();
        assertSuccess();
    }

    /**
     * XOR String builder
     *
     * @param string - encoded String value
     * @return its chars, the only char XORed when there is just one
     */
    private static char[] toChars(String string) {
        char[] arr = string.toCharArray();
        if (arr.length < 2)
            arr[0] = (char) (arr[0] ^ 40);
        return arr;
    }

    // XORs each char with a key cycling over five values
    private static String decode(char[] array) {
        for (int i = 0, length = array.length; i < length; i++) {
            int magicNum;
            final int modVar = i % 5;
            switch (modVar) {
                case 0:
                    magicNum = 121;
                    break;
                case 1:
                    magicNum = 34;
                    break;
                case 2:
                    magicNum = 107;
                    break;
                case 3:
                    magicNum = 11;
                    break;
                default:
                    magicNum = 40;
                    break;
            }
            array[i] = (char) (array[i] ^ magicNum);
        }
        return new String(array).intern();
    }

}
