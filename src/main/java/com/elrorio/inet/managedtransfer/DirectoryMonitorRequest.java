package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Request carrying a directory monitor together with a name.
 */
public class DirectoryMonitorRequest implements Request<ConfigurationRequestHandler> {

    private final String name;
    private final DirectoryMonitor monitor;

    public DirectoryMonitorRequest(String name, DirectoryMonitor monitor) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(monitor);
        this.monitor = monitor;
    }

    public boolean accept(ConfigurationRequestHandler handler, EventContext context) throws RequestException {
        handler.handleConfiguration(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
     * Returns the name.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the directory monitor.
     *
     * @return the directory monitor.
     */
    public DirectoryMonitor getMonitor() {
        return monitor;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[0]).append(name).append('\'');
        sb.append(strings[1]).append(monitor);
        sb.append('}');
        return sb.toString();
    }

    private static char[] decodeChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars['\u0000'] ^= 'V';
        }
        return chars;
    }

    private static String decodeString(final char[] arr) {
        int keyLen = 5;
        char[] xorKeys = new char[keyLen];
        xorKeys['\u0000'] = 'L';
        xorKeys['\u0001'] = 'V';
        xorKeys['\u0002'] = '\u000e';
        xorKeys['\u0003'] = '\'';
        xorKeys['\u0004'] = 'V';
        for (int i = 0, len = arr.length; i < len; i++) {
            arr[i] ^= xorKeys[i % keyLen];
        }
        return new String(arr).intern();
    }

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};
}
