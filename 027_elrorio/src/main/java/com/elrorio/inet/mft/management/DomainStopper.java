package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.event.EventContext;

public final class DomainStopper extends AbstractManagementTask {

    private static final String lookupKey;

    public DomainStopper(EventContext context) {
        super(context);
    }

    @Override
    protected void execute() throws Exception {
        int counter = AbstractManagementTask.counter;
        Manager manager = (Manager) Registry.get(lookupKey);
        DomainDescriptor[] descriptors = manager.getDomains();
        for (int i = 0, length = descriptors.length; i < length; i++) {
            manager.stopDomain(descriptors[i].getName());
            if (counter != 0) {
                break;
            }
        }
    }

    private static char[] keyChars(String s) {
        char[] keyChars = s.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= '<';
        }
        return keyChars;
    }

    // Reverses the XOR masking of an obfuscated string constant
    private static String decode(char[] keyChars) {
        for (int i = 0, length = keyChars.length; i < length; i++) {
            keyChars[i] ^= new char[]{'"', '^', ',', '.', '<'}[i % 5];
        }
        return new String(keyChars).intern();
    }


    static {
        lookupKey = decode(keyChars(""));
    }

}
