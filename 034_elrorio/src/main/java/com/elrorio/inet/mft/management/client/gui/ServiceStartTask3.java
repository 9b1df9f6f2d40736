package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceConnectionTask;
import com.elrorio.util.event.EventContext;

final class ServiceStartTask3 extends ContextLongTask {
    private static final String taskNameKey;

    public ServiceStartTask3(EventContext eventContext, String name, String domainName) {
        super(
                eventContext,
                new com.elrorio.util.gui.tools.StringResource(eventContext, taskNameKey).toString(),
                new ServiceConnectionTask(eventContext, name, domainName));
    }

    public void runTask() throws Throwable {
        start();
        assertSuccess();
    }

    static {
        taskNameKey = decode(toXorKey(""));
    }

    private static char [] toXorKey(String cleartext) {
        char [] buf = cleartext.toCharArray();
        int len = buf.length;
        if (len < 2)
            buf[0] ^= 124;
        return buf;
    }

    // Undoes the XOR masking of the string constants with a five-value key cycle.
    private static String decode(char [] data) {
        int end = data.length;
        int offset = 0;
        while (end > offset) {
            int key;
            switch (offset % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 124;
                    break;
            }
            data[offset] ^= key;
            offset += 1;
        }
        return new String(data).intern();
    }
}
