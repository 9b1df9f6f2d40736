package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.DirectoryMonitorOperation;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class DirectoryMonitorTask extends ResourceTask {

    private static final String titleKey = decode(toCharArray(""));

    public DirectoryMonitorTask(EventContext context, String domainId, DirectoryMonitor monitor) {
        super(context, new StringResource(context, titleKey).toString(), new DirectoryMonitorOperation(context, domainId, monitor));
    }

    public void runToCompletion() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] toCharArray(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x48);
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decode(final char[] buf) {
        for (int i = 0, n = buf.length; i < n; i++) {
            char c = buf[i];
            int key = 0x48;
            switch (i % 5) {
            case 0: key = 0x09; break;
            case 1: key = 0x51; break;
            case 2: key = 0x5C; break;
            case 3: key = 0x62; break;
            }
            buf[i] = (char) (c ^ key);
        }
        return new String(buf).intern();
    }
}
