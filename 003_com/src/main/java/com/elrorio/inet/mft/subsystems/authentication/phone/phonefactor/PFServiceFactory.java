package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.DomainServiceFactory;
import com.elrorio.inet.mft.subsystems.ServiceFactory.CreationException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.io.File;
import java.util.logging.Level;

import net.phonefactor.pfsdk.PFAuth;

public class PFServiceFactory extends DomainServiceFactory {

    private static final String[] strings = new String[]{toString(toChars("")), toString(toChars(""))};

    public PFServiceFactory(EventContext context, String licenseDirectory, String password, DataFileFactory factory) {
        super(context, strings[1], licenseDirectory, password, factory);
        logInstanceCreated();

        attach();
    }

    public Service create(EventContext context, ServiceDescriptor serviceDescriptor, Configuration configuration) throws CreationException {
        boolean enabled = PFServiceDescriptor.enabled;
        PFService service;
        try {
            PFServiceDescriptor descriptor = ((PFServiceDescriptor) serviceDescriptor);
            PFAuth authenticator = new PFAuth();
            authenticator.initialize(adjustDirectory(descriptor.getLicenseDirectory()), descriptor.getPassword());
            authenticator.setAllowInternationalCalls(descriptor.isInternationalCallsAllowed());

            service = new PFService(authenticator);
        } catch (Exception e) {
            throw new CreationException(e);
        }
        if (AbstractEvent.flag) {
            PFServiceDescriptor.enabled = !enabled;
        }
        return service;
    }

    @Override
    protected boolean supported(ServiceDescriptor serviceDescriptor) {
        return PFServiceDescriptor.class == serviceDescriptor.getClass();
    }

    private String adjustDirectory(String directory) {
        return directory.endsWith("" + File.separatorChar) ? directory : directory + File.separatorChar;
    }

    private void logInstanceCreated() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[0]);
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    // XOR-decodes a masked string constant
    private static String toString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0 : c ^= 0x14; break;
                case 1 : c ^= 0x7; break;
                case 2 : c ^= 0x1; break;
                case 3 : c ^= 0x51; break;
                default: c ^= 0x27; break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
