package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

import java.io.File;

import net.phonefactor.pfsdk.PFAuth;

public class PhoneFactorServiceFactory extends AbstractServiceManager {

    public PhoneFactorServiceFactory(String name, DataFileProvider dataFileProvider) {
        super(strings, name, dataFileProvider);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return PFServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String name) throws Exception {
        PFServiceDescriptor psDescriptor = (PFServiceDescriptor) descriptor;
        PFAuth auth = new PFAuth();
        auth.initialize(withTrailingSeparator(psDescriptor.getLicenseDirectory()), psDescriptor.getPassword());
        auth.setAllowInternationalCalls(psDescriptor.isInternationalCallsAllowed());
        return new PhoneFactorService(auth);
    }

    private String withTrailingSeparator(String licenseDirectory) {
        return licenseDirectory.endsWith("" + File.separatorChar) ? licenseDirectory : licenseDirectory
                + File.separatorChar;
    }

    private static final String strings = decode(prepare(""));

	// Decodes the obfuscated string.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x15;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 21;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
