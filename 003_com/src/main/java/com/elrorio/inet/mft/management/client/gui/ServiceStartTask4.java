package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceDescriptorTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ServiceStartTask4 extends ProgressTask {

    private final static String title = decode(toXorChars(""));

    public ServiceStartTask4(EventContext context, ServiceDescriptor descriptor) {
        super(context, new StringResource(context, title).toString(), new ServiceDescriptorTask(context, descriptor));
    }

    public void startAndWait() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x02;
        }
        return chars;
    }

    private static String decode(final char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 66; break;
                case 1: key = 53; break;
                case 2: key = 111; break;
                case 3: key = 31; break;
                default: key = 2; break;
            }
            xorChars[i] ^= key;
        }
        return new String(xorChars).intern();
    }

}
