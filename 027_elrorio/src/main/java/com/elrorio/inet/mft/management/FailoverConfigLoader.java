package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.event.EventContext;

public final class FailoverConfigLoader extends AbstractManagementTask {

    private FailoverServiceConfiguration failoverServiceConfiguration;
    private static final String lookupKey;

    public FailoverConfigLoader(EventContext context) {
        super(context);
    }

    public FailoverServiceConfiguration getFailoverServiceConfiguration2() {
        return failoverServiceConfiguration;
    }

    @Override
    protected void execute() throws Exception {
        Manager manager = (Manager) Registry.get(lookupKey);
        failoverServiceConfiguration = manager.getFailoverServiceConfiguration();
    }

    private static char[] keyChars(String s) {
        char[] keyChars = s.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 0xC;
        }
        return keyChars;
    }

    // Reverses the XOR masking of an obfuscated string constant
    private static String decode(char[] keyChars) {
        for (int i = 0, length = keyChars.length; i < length; i++) {
            keyChars[i] ^= new char[]{'<', 'L', 'O', 'L', '\f'}[i % 5];
        }
        return new String(keyChars).intern();
    }
    
    static {
        lookupKey = decode(keyChars(""));
    }
    
}
