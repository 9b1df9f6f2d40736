package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceJob;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ServiceStartTask2 extends BackgroundTask2 {

    private static final String titleKey = decode(toXorChars(""));

    public ServiceStartTask2(EventContext context, String serviceName, ServiceDescriptor entry) {
        super(
                context,
                new StringResource(context, titleKey).toString(),
                new ServiceJob(context, serviceName, entry)
        );

    }

    public void execute2() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] ^= getXorChar(i % 5);
        }
        return new String(data).intern();
    }

    private static int getXorChar(int index) {
        switch (index) {
            case 0: return 31;
            case 1: return 77;
            case 2: return 9;
            case 3: return 78;
            default: return 19;
        }
    }
}
