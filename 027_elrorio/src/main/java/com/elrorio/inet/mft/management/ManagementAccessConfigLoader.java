package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.event.EventContext;

public final class ManagementAccessConfigLoader extends AbstractManagementTask {

    private ManagementAccessServiceConfiguration managementAccessConfiguration;
    private static final String lookupKey;

    public ManagementAccessConfigLoader(EventContext context) {
        super(context);
    }

    public ManagementAccessServiceConfiguration getManagementAccessConfiguration() {
        return managementAccessConfiguration;
    }

    @Override
    protected void execute() throws Exception {
        Manager manager = (Manager) Registry.get(lookupKey);
        managementAccessConfiguration = manager.getManagementAccessServiceConfiguration();
    }

    private static char[] keyChars(String s) {
        char[] keyChars = s.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 'Q';
        }
        return keyChars;
    }

    // Reverses the XOR masking of an obfuscated string constant
    private static String decode(char[] keyChars) {
        for (int i = 0, length = keyChars.length; i < length; i++) {
            keyChars[i] ^= new char[]{'\u0018', 'Y', '\r', 'C', 'Q'}[i % 5];
        }
        return new String(keyChars).intern();
    }


    static {
        lookupKey = decode(keyChars(""));
    }

}
