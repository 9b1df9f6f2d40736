package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.DomainServiceFactory;
import com.elrorio.inet.mft.subsystems.ServiceFactory$CreationException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.io.File;
import java.util.logging.Level;

import net.phonefactor.pfsdk.PFAuth;

public class PFServiceFactory extends DomainServiceFactory {

    private static final String[] encodedStrings = new String[]{
            decode(toChars("")),
            decode(toChars(""))
    };



    public PFServiceFactory(EventContext context, String instanceName, String domainName, DataFileFactory dataFileFactory) {
        super(context, encodedStrings[1], instanceName, domainName, dataFileFactory);
        logger.log(Level.INFO, encodedStrings[0]);
        attach();
    }

    public Service create(EventContext context, ServiceDescriptor descriptor, Configuration configuration) throws ServiceFactory$CreationException {
        boolean flag = PFServiceDescriptor.toggled;
        PFService service;
        try {
            PFServiceDescriptor pfDescriptor = (PFServiceDescriptor) descriptor;
            PFAuth authenticator = new PFAuth();
            authenticator.initialize(adjustDirectory(pfDescriptor.getLicenseDirectory()), pfDescriptor.getPassword());
            authenticator.setAllowInternationalCalls(pfDescriptor.isInternationalCallsAllowed());

            service = new PFService(authenticator);
        } catch (Exception e) {
            throw new ServiceFactory$CreationException(e);
        }
        if (flag)
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        return service;
    }

    @Override
    protected boolean supported(ServiceDescriptor descriptor) {
        return PFServiceDescriptor.class == descriptor.getClass();
    }

    private String adjustDirectory(String directory) {
        return directory.endsWith(File.separatorChar + "") ? directory : directory + File.separatorChar;
    }

    // XOR decoding of the string table
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
