package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DirectoryMonitorsRequest implements Request<RemoteRequestHandler> {

    private DirectoryMonitor[] monitors;

    public boolean accept(RemoteRequestHandler handler, EventContext context) {
        handler.visit(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public DirectoryMonitor[] getMonitors() {
        return monitors;
    }

    public void setMonitors(DirectoryMonitor[] monitors) {
        Assert.notNull(monitors);

        this.monitors = monitors;
    }

    private static final String label = decode(prepare(""));

    public String toString() {
        return label + ArrayTools.toString(monitors) + '}';
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }

        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 74;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
