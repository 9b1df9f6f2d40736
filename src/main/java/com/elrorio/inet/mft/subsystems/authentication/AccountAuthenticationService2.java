package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.managedtransfer.ServiceDescriptorRequest;
import com.elrorio.inet.managedtransfer.ServiceDescriptorRequestHandler;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.managedtransfer.RequestFailureException2;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

/**
 * Handles service descriptor requests by creating an {@link AccountAuthenticationService} and
 * authenticating the request's credentials with it.
 */
public class AccountAuthenticationService2 extends AbstractServiceManager implements ServiceDescriptorRequestHandler {

    public static boolean enabled;

    private static final String serviceName2 = decodeString(prepareChars(""));

    public AccountAuthenticationService2(String category, SubsystemContext context) {
        super(serviceName2, category, context);
    }

    public boolean handleServiceDescriptor(ServiceDescriptorRequest request, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getServiceDescriptor();
        if (!supports(descriptor)) {
            return false;
        }
        AccountAuthenticationService authnService = null;
        try {
            authnService = (AccountAuthenticationService) createService(descriptor, new CommonEventContext(""));
            authnService.start(new CommonEventContext(""));
            Credentials credentials = new Credentials(request.getName(), request.getLocation(), request.getDestination(), "");
            authnService.authenticate(credentials);
            return true;
        } catch (InvalidCredentialsException e) {
            throw new RequestFailureException2(request, e);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        } finally {
            if (authnService != null) {
                authnService.dispose();
            }
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return AccountAuthenticationServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext context) throws Exception {
        return new AccountAuthenticationService();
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
        char[] chars = string.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 31;
        }
        return chars;
    }

    private static String decodeString(char[] cs) {
        int len = cs.length;
        for(int i=0; i<len; ++i) {
            char c0 = cs[i];
            int type = i % 5;
            char c1 = 31;
            switch(type) {
                case 0:
                    c1 = 121;
                    break;
                case 1:
                    c1 = 127;
                    break;
                case 2:
                    c1 = 16;
                    break;
                case 3:
                    c1 = 31;
                    break;
            }
            c0 ^= c1;
            cs[i] = c0;
        }
        return new String(cs).intern();
    }

}
