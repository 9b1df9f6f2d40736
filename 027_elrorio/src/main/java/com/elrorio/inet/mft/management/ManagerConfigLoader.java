package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.event.EventContext;

public final class ManagerConfigLoader extends AbstractManagementTask {

    private ManagerConfiguration managerConfiguration;
    private static final String lookupKey = decode(keyChars(""));

    public ManagerConfigLoader(EventContext context) {
        super(context);
    }

    public ManagerConfiguration getManagerConfiguration() {
        return managerConfiguration;
    }

    @Override
    protected void execute() throws Exception {
        Manager manager = (Manager) Registry.get(lookupKey);
        managerConfiguration = manager.getServerManagementServiceConfiguration();
    }

    private static char[] keyChars(String s) {
        char[] keyChars = s.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= '=';
        }
        return keyChars;
    }

    // Reverses the XOR masking of an obfuscated string constant
    private static String decode(char[] keyChars) {
        for (int i = 0, length = keyChars.length; i < length; i++) {
            keyChars[i] ^= new char[]{'#', '7', '\f', 'Q', '='}[i % 5];
        }
        return new String(keyChars).intern();
    }
}
