package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.inet.mft.management.client.gui.BackgroundTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.ServiceTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class SyslogServiceStartDialog extends BackgroundTask  {

    private static final String titleKey = xorDecode(toXorChars(""));

    public SyslogServiceStartDialog(EventContext eventContext, String tag, ServiceDescriptor serviceDescriptor) {
        super(eventContext, new StringResource(eventContext, titleKey).toString(),
                new ServiceTask(eventContext, tag, serviceDescriptor));
    }

    public void runAndWait() throws Throwable {
        start();
        assertSuccess();
    }
    private static char[] toXorChars(String input) {
        char[] xorChars = input.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 0x19;
        }
        return xorChars;
    }
    private static String xorDecode(char[] xorChars) {
        char[] clearChars = xorChars;
        for (int i = 0, l = clearChars.length; i < l; i++) {
            char mask;
            switch (i % 5) {
                case 0:  mask = 111; break;
                case 1:  mask = 81; break;
                case 2:  mask = 63; break;
                case 3:  mask = 50; break;
                default: mask = 25;
            }
            clearChars[i] ^= mask;
        }
        return new String(clearChars).intern();
    }
}
