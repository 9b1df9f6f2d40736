package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.filetransfer.AuthenticationRequestException;
import com.elrorio.inet.filetransfer.ServiceDescriptorRequest;
import com.elrorio.inet.filetransfer.ServiceDescriptorRequestHandler;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class LDAPAccessAuthenticationSubsystem extends AbstractServiceFactory implements ServiceDescriptorRequestHandler {
	
	private static final String serviceName = decrypt(toKeyedChars(""));

    public LDAPAccessAuthenticationSubsystem(String subsystemId, SubsystemContext context) {
        super(serviceName, subsystemId, context);
    }

    public boolean validate(ServiceDescriptorRequest request, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (!supports(descriptor)) {
            return false;
        }

    	LdapFailoverAuthenticationService service = null;
    	try {
    		service = (LdapFailoverAuthenticationService) createService(descriptor, "");
    		service.start(new CommonEventContext(""));
    		Credentials credentials = new Credentials(request.getName(), 
    				request.getAddress(), 
    				request.getLocation(), 
    				"");
    		service.authenticate(credentials);
    		return true;
    	} catch (InvalidCredentialsException e) {
    		throw new AuthenticationRequestException(request, e);
    	} catch (Exception e) {
    		throw new Request.RequestException(request, e);
    	} finally {
    		if (service != null) {
    			service.dispose();
    		}
    	}
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return LDAPAccessAuthenticationServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor serviceDescriptor, String name) throws Exception {
        LDAPAccessAuthenticationServiceDescriptor descriptor = (LDAPAccessAuthenticationServiceDescriptor) serviceDescriptor;
        return new LdapFailoverAuthenticationService(descriptor.getHost(),
        		descriptor.getPort(),
        		descriptor.getConnectionTimeoutMillis(),
        		descriptor.getFailoverServers(),
        		descriptor.getUseSsl(),
        		descriptor.getUserDNPattern(),
        		descriptor.getAccountTemplate(),
        		descriptor.getEmptyPasswordAllowed());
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

    private static char[] toKeyedChars(String what) {
        char[] keyedChars = what.toCharArray();

        if (keyedChars.length < 2) {
            keyedChars[0] ^= 96;
        }

        return keyedChars;
    }

    private static String decrypt(char[] keyedChars) {
        int max = keyedChars.length;
        for (int i = 0; max > i; i++) {
            switch (i % 5) {
                case 0:
                    keyedChars[i] ^= 49;
                    break;
                case 1:
                    keyedChars[i] ^= 75;
                    break;
                case 2:
                    keyedChars[i] ^= 120;
                    break;
                case 3:
                    keyedChars[i] ^= 84;
                    break;
                default:
                    keyedChars[i] ^= 96;
            }
        }

        return new String(keyedChars).intern();
    }
}
