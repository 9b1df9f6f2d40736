package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Arrays;

public class DirectoryMonitorsRequest implements Request<DirectoryMonitorsRequestHandler> {

    private DirectoryMonitor[] monitors;
    private static final String PREFIX = decode(toChars(""));

    public boolean accept(DirectoryMonitorsRequestHandler handler, EventContext eventContext) {
        handler.process(this, eventContext);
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

    @Override
	public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(PREFIX).append(Arrays.toString(monitors));
        sb.append('}');
        return sb.toString();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string with a rotating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
