package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class DirectoryMonitorServiceDescriptor implements ServiceDescriptor {

    private DirectoryMonitor[] monitors;

    private static final String header = xorToString(xorChars(""));

    // {{ -------- constructors --------

    public DirectoryMonitorServiceDescriptor(DirectoryMonitor[] monitors) {
        setMonitors(monitors);
    }

    public DirectoryMonitorServiceDescriptor() {
        this(new DirectoryMonitor[0]); // starts with an empty array rather than null
    }

    public DirectoryMonitorServiceDescriptor(DirectoryMonitorServiceDescriptor descriptor) {
        this((DirectoryMonitor[])descriptor.monitors.clone());
    }

    // }}

    // {{ -------- public methods --------

    public DirectoryMonitor[] getMonitors() {
        return monitors;
    }

    public void setMonitors(DirectoryMonitor[] monitors) {
        Assert.notNull(monitors);
        this.monitors = monitors;
    }

    public String toString() {
        return header + ArrayTools.toString(monitors) + '}';
    }

    private static char[] xorChars(String s) {
        char[] arr = s.toCharArray();
        if(arr.length < 2) {
            arr[0] = (char)( arr[0] ^ 'C');
        }
        return arr;
    }

    private static String xorToString(char[] arr) {
        for(int i = 0, len = arr.length; i < len; i++) {
            arr[i] = (char)(arr[i] ^ (i % 5 == 0 ? '\u001f' : i % 5 == 1 ? '/' : i % 5 == 2 ? 'j' : i % 5 == 3 ? 'E' : 'C'));
        }
        return new String(arr).intern();
    }

    // }}

}
