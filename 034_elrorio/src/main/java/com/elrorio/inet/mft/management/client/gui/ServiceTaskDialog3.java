package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceListPanel;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ServiceTaskDialog3 extends ContextLongTask {
    private static final String titleKey = getString(getString(""));

    public ServiceTaskDialog3(EventContext eventContext, String serviceName, ServiceDescriptor[] descriptors) {
        super(
                eventContext,
                (new StringResource(eventContext, titleKey)).toString(),
                new ServiceListPanel(eventContext, serviceName, descriptors));
    }

    private static char[] getString(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x74;
        }
        return c;
    }

    public void runSynchronously() throws Throwable {
        start();
        assertSuccess();
    }

    // XOR-decodes an obfuscated resource key
    private static String getString(char[] c) {
        int l = c.length;
        char[] _c = c;
        for (int i = 0; l > i; ++i) {
            switch (i % 5) {
                case 1:
                    _c[i] ^= 14;
                    break;
                case 2:
                    _c[i] ^= 21;
                    break;
                case 3:
                    _c[i] ^= 72;
                    break;
                case 4:
                    _c[i] ^= 116;
                    break;
                default:
                    _c[i] ^= 12;
            }
        }
        return (new String(_c)).intern();
    }
}
