package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;

import java.util.Arrays;

public 

class DirectoryMonitorServiceDescriptor 
implements ServiceDescriptor {

    private DirectoryMonitor[] monitors;

    @SuppressWarnings("all")
    private static final String prefix = xorDecode(stringToChars(""));
    
    public DirectoryMonitorServiceDescriptor(DirectoryMonitor[] monitors) {
        setMonitors(monitors);
    }

    public DirectoryMonitorServiceDescriptor() {
        this(new DirectoryMonitor[0]);
    }

    public DirectoryMonitorServiceDescriptor(DirectoryMonitorServiceDescriptor descriptor) {
        this((DirectoryMonitor[]) descriptor.monitors.clone());
    }

    public DirectoryMonitor[] getMonitors() {
        return this.monitors;
    }

    public void setMonitors(DirectoryMonitor[] monitors) {
        Assert.notNull(monitors);
        this.monitors = (DirectoryMonitor[]) monitors;
    }

    public String toString() {
        return prefix + Arrays.toString(monitors) + '}';
    }

    @SuppressWarnings("all")
    private static char[] stringToChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0021';
        }
        return chars;
    }

    @SuppressWarnings("all")
    private static String xorDecode(final char[] chars) {
        final char[] all = chars;
        for (int i = 0, n = all.length; i < n; ++i) {
            switch (i % 5) {
                case 0:
                    all[i] ^= '\u0034';
                    break;
                case 1:
                    all[i] ^= '\u001F';
                    break;
                case 2:
                    all[i] ^= '\u0021';
                    break;
                case 3:
                    all[i] ^= '\u0029';
                    break;
                default:
                    all[i] ^= '\u0021';
                    break;
            }
        }
        return new String(all).intern();
    }

}
