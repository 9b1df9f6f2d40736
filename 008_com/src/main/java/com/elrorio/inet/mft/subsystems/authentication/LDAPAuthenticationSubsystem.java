package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.filetransfer.AuthenticationRequestException;
import com.elrorio.inet.managedtransfer.ServiceDescriptorRequest;
import com.elrorio.inet.managedtransfer.ServiceDescriptorRequestHandler;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class LDAPAuthenticationSubsystem extends AbstractServiceManager implements ServiceDescriptorRequestHandler {

    private static final String serviceName = decodeString(prepareChars(""));

    public LDAPAuthenticationSubsystem(String name, SubsystemContext subsystemContext) {
        super(serviceName, name, subsystemContext);
    }

    public boolean handleServiceDescriptor(ServiceDescriptorRequest request, EventContext context) throws Request.RequestException {

        ServiceDescriptor serviceDescriptor = request.getServiceDescriptor();

        if (!supports(serviceDescriptor)) return false;

        LdapAuthenticationService authenticationService = null;

        try {
            authenticationService = (LdapAuthenticationService) createService(serviceDescriptor, new CommonEventContext(""));
            authenticationService.start(new CommonEventContext(""));
            authenticationService.authenticate( new Credentials(request.getName(), request.getLocation(), request.getDestination(), ""));
            return true;
        } catch (InvalidCredentialsException e) {
            throw new AuthenticationRequestException(request, e);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        } finally {
            if (authenticationService != null)
                authenticationService.dispose();
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        return LDAPAuthenticationServiceDescriptor.class == serviceDescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor serviceDescriptor, EventContext eventContext)
            throws Exception {

        LDAPAuthenticationServiceDescriptor ldapAuthServiceDescriptor = (LDAPAuthenticationServiceDescriptor) serviceDescriptor;

        return new LdapAuthenticationService(ldapAuthServiceDescriptor.getHost(), ldapAuthServiceDescriptor.getPort(),
                ldapAuthServiceDescriptor.getConnectionTimeoutMillis(), ldapAuthServiceDescriptor.getFailoverServers(),
                ldapAuthServiceDescriptor.getUseSsl(), ldapAuthServiceDescriptor.getUserDN(), ldapAuthServiceDescriptor.getSearchUserDN(),
                ldapAuthServiceDescriptor.getPassword(), ldapAuthServiceDescriptor.getBaseDN(), ldapAuthServiceDescriptor.getFilter(),
                ldapAuthServiceDescriptor.getAccountTemplate(), ldapAuthServiceDescriptor.hasher());
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, ServiceDescriptorRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, ServiceDescriptorRequest.class);
        super.detach();
    }

    private static char[] prepareChars(String string) {
		char[] ea = string.toCharArray();
		if (ea.length < 2)
			ea[0] ^= 0x71;
		return ea;
	}

	// Reverses the XOR obfuscation of the string constants.
	private static String decodeString(char[] ea) {
		char[] eaCopy = ea;
		for (int i = 0, l = ea.length; i < l; i++) {
			eaCopy[i] ^= switch (i % 5) {
			case 1 -> 0x32;
			case 2 -> 0x44;
			case 3 -> 0x0C;
			case 4 -> 0x71;
			default -> 0x76;
			};
		}
		return new String(ea).intern();
	}
}
