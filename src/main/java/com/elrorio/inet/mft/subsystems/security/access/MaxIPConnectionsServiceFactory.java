package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

/**
 * Creates Max IP connections Service instances.
 */
public class MaxIPConnectionsServiceFactory extends AbstractServiceManager {

	private static final String serviceName14 = decodeString(prepareChars(""));
	
    /**
     * Create a MaxIPConnectionsServiceFactory instance.
     *
     * @param subsystemName
     *        Subsystem, this Manager is associated with.
     * @param context
     *        Subsystem context.
     */
    public MaxIPConnectionsServiceFactory(String subsystemName, SubsystemContext context) {
    	super(serviceName14, subsystemName, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return (MaxIPConnectionsServiceDescriptor.class.equals(descriptor.getClass()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext context) throws Exception {
        MaxIPConnectionsServiceDescriptor serviceDescriptor = (MaxIPConnectionsServiceDescriptor) descriptor;
        return new MaxIPConnectionsService(serviceDescriptor.getValue());
    }

	private static char[] prepareChars(String encString) {
		char[] res = encString.toCharArray();
		if (res.length < 2) {
			res[0] ^= 72;
		}
		return res;
	}

	private static String decodeString(char[] str) {
		for (int i = 0, len = str.length; i < len; i++) {
			str[i] ^= (char) ((i % 5) == 0 ? 123 : (i % 5) == 1 ? 109 : (i % 5) == 2 ? 58 : (i % 5) == 3 ? 90 :
					72);

		}
		return new String(str).intern();
	}
}
