package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorConfig;
import com.elrorio.inet.mft.monitor.MonitorListener;
import com.elrorio.util.Assert;

public class DirectoryMonitorServiceDescriptor implements ServiceDescriptor, DirectoryMonitorConfig, MonitorListener {
	private DirectoryMonitor[] monitors;
	private static final String text;

    public DirectoryMonitorServiceDescriptor(final DirectoryMonitor[] monitors) {
        this.setMonitors(monitors);
    }

    public DirectoryMonitorServiceDescriptor() {
    }

    public DirectoryMonitorServiceDescriptor(final DirectoryMonitorServiceDescriptor directoryMonitorServiceDescriptor) {
        this.monitors = directoryMonitorServiceDescriptor.monitors.clone();
    }

    public DirectoryMonitor[] getMonitors() {
        return (this.monitors != null) ? this.monitors : new DirectoryMonitor[0];
    }

    public void setMonitors(final DirectoryMonitor[] monitors) {
        Assert.notNull(monitors);
        this.monitors = monitors;
    }

    @Override
    public String toString() {
        return DirectoryMonitorServiceDescriptor.text;
    }

    private static char[] decodeChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final char[] chars = charArray;
            final int first = 0;
            chars[first] ^= 'A';
        }
        return charArray;
    }

    // Decodes an obfuscated string literal with a repeating XOR key.
    private static String decodeString(final char[] encoded) {
        int length = encoded.length;
        int i = 0;
        int key;
        char[] chars;
        for (char[] source = chars = encoded; length > i; chars[i] = (char)(source[i] ^ key), ++i, source = chars) {
            switch (i % 5) {
                case 0: {
                    key = 39;
                    continue;
                }
                case 1: {
                    key = 120;
                    continue;
                }
                case 2: {
                    key = 39;
                    continue;
                }
                case 3: {
                    key = 45;
                    continue;
                }
                default: {
                    key = 65;
                    continue;
                }
            }
        }
        return new String(chars).intern();
    }

    static {
        text = decodeString(decodeChars(""));
    }
}
