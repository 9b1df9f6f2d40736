package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class MonitorStorer extends AbstractManagementTask {

    private final String name;
    private final DirectoryMonitor monitor;
    private static final String lookupKey;

    public MonitorStorer(EventContext context, String name, DirectoryMonitor monitor) {
        super(context);
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(monitor);
        this.monitor = monitor;
    }

    @Override
    protected void execute() throws Exception {
        Manager manager = (Manager) Registry.get(lookupKey);
        manager.storeMonitor(name, monitor);
    }

    private static char[] keyChars(String s) {
        char[] keyChars = s.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 'f';
        }
        return keyChars;
    }

    // Reverses the XOR masking of an obfuscated string constant
    private static String decode(char[] keyChars) {
        for (int i = 0, length = keyChars.length; i < length; i++) {
            keyChars[i] ^= new char[]{'[', 'N', 'C', 'Q', 'f'}[i % 5];
        }
        return new String(keyChars).intern();
    }


    static {
        lookupKey = decode(keyChars(""));
    }

}
