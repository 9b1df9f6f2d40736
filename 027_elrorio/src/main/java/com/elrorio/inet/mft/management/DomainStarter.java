package com.elrorio.inet.mft.management;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class DomainStarter extends AbstractManagementTask {

    private final DomainDescriptor domain;
    private static final String lookupKey;

    public DomainStarter(EventContext context, DomainDescriptor domain) {
        super(context);
        Assert.notNull(domain);
        this.domain = domain;
    }

    @Override
    protected void execute() throws Exception {
        Manager manager = (Manager) Registry.get(lookupKey);
        manager.storeDomain(domain);
        startServices(manager);
    }

    private void startServices(Manager manager) throws Exception {
        int counter = AbstractManagementTask.counter;
        ServiceDescriptor[] descriptors = domain.getServiceDescriptors();
        for (int i = 0, length = descriptors.length; i < length; i++) {
            ServiceDescriptor descriptor = descriptors[i];
            if (!(descriptor instanceof TransportServiceDescriptor)) {
                manager.startService(domain.getName(), descriptor);
            }
            if (counter != 0) {
                return;
            }
        }
    }

    private static char[] keyChars(String s) {
        char[] keyChars = s.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 'h';
        }
        return keyChars;
    }

    // Reverses the XOR masking of an obfuscated string constant
    private static String decode(char[] keyChars) {
        for (int i = 0, length = keyChars.length; i < length; i++) {
            keyChars[i] ^= new char[]{'Q', 'Y', '\"', '\u0007', 'h'}[i % 5];
        }
        return new String(keyChars).intern();
    }


    static {
        lookupKey = decode(keyChars(""));
    }

}
