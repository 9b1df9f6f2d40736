package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DirectoryMonitorsRequest implements Request<DirectoryMonitorsRequestHandler> {

    private DirectoryMonitor monitors[];

    public boolean accept(DirectoryMonitorsRequestHandler handler, EventContext context) {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public DirectoryMonitor[] getMonitors() {
        return monitors;
    }

    public void setMonitors(DirectoryMonitor monitors[]) {
        Assert.notNull(monitors);
        this.monitors = monitors;
    }

    public String toString() {
        return strings + ArrayTools.toString(monitors) + '}';
    }

    private static final String strings = decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x1e;
        return ac;
    }

    private static String decodeString(char ac[]) {
        char ac1[] = ac;
        int i = ac.length;
        for (int j = 0; i > j; j++) {
            char c = ac1[j];
            int k;
            switch (j % 5) {
                default:
                    k = 30;
                    break;

                case 1:
                    k = 86;
                    break;

                case 2:
                    k = 47;
                    break;

                case 3:
                    k = 103;
                    break;

                case 0:
                    k = 41;
                    break;
            }
            ac1[j] = (char) (c ^ k);
        }

        return (new String(ac1)).intern();
    }

}
