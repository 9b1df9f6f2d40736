package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractSubsystem;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFileFactory;

import java.io.File;
import java.util.logging.Level;

import net.phonefactor.pfsdk.PFAuth;

public class PFServiceProvider extends AbstractSubsystem {

    private static final String[] STRINGS = {decode(toChars("")),
        decode(toChars(""))};

    public PFServiceProvider(EventContext eventContext, String configFilePath, String stateFilePath, DataFileFactory dataFileFactory) {
        super(eventContext, STRINGS[1], configFilePath, stateFilePath, dataFileFactory);
        logger.log(Level.INFO, STRINGS[0]);
        bindEvents();
    }

    public ServiceInstance create(EventContext eventContext, ServiceDescriptor serviceDescriptor, Configuration configuration) throws SubsystemException {

        int counter = PFServiceDescriptor.counter;
        PFAuthHandler handler;

        try {

            PFServiceDescriptor descriptor = (PFServiceDescriptor) serviceDescriptor;

            PFAuth pfAuth = new PFAuth();
            pfAuth.initialize(withTrailingSeparator(descriptor.getLicenseDirectory()), descriptor.getPassword());
            pfAuth.setAllowInternationalCalls(descriptor.isInternationalCallsAllowed());

            handler = new PFAuthHandler(pfAuth);

        } catch (Exception e) {
            throw new SubsystemException(e);
        }

        if (AbstractEvent.counter != 0) {
            counter++;
            PFServiceDescriptor.toggled = counter;
        }

        return handler;
    }

    @Override
    protected boolean accepts(ServiceDescriptor serviceDescriptor) {
        return PFServiceDescriptor.class == serviceDescriptor.getClass();
    }

    private String withTrailingSeparator(String path) {
        return path.endsWith(File.separatorChar + "") ? path : path + File.separatorChar;
    }

    // Helpers for decoding the encoded string table.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
