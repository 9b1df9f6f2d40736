package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.AuthenticationRejectedException;
import com.elrorio.inet.mft.AuthenticationRequestEvent;
import com.elrorio.inet.mft.SubsystemAuthenticator;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.util.DefaultEventBus;
import com.elrorio.util.EventBus;
import com.elrorio.util.Service;
import com.elrorio.util.EventException;

public class CustomAuthenticationSubsystem extends AbstractServiceManager implements SubsystemAuthenticator {
    private static final String SERVICE_NAME;

    // XOR-decodes the encoded service name.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        SERVICE_NAME = new String(chars).intern();
    }

    public CustomAuthenticationSubsystem(String id, DataFileProvider dataFileProvider) {
        super(SERVICE_NAME, id, dataFileProvider);
    }

    @Override
    public boolean authenticateEvent(AuthenticationRequestEvent request, EventBus eventBus) throws EventException {
        ServiceDescriptor serviceDescriptor = request.getServiceDescriptor();

        if (!supports(serviceDescriptor)) {
            return false;
        }

        CustomAuthenticationService service = null;
        try {
            service = (CustomAuthenticationService) serviceFor(serviceDescriptor, new DefaultEventBus(""));
            service.start(new DefaultEventBus(""));
            service.authenticate(new Credentials(request.getLogin(), request.getPassword(), request.getClientAddress(), ""));
            return true;
        } catch (InvalidCredentialsException e) {
            throw new AuthenticationRejectedException(request, e);
        } catch (Exception e) {
            throw new EventException(request, e);
        } finally {
            disposeIfPresent(service);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        return CustomAuthenticationServiceDescriptor.class == serviceDescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventBus> serviceFor(ServiceDescriptor serviceDescriptor, EventBus eventBus) throws Exception {
        CustomAuthenticationServiceDescriptor descriptor = (CustomAuthenticationServiceDescriptor) serviceDescriptor;
        return new CustomAuthenticationService(descriptor.authentication(), descriptor.getAccountTemplate(), descriptor.getUsernameConversionType());
    }

    @Override
    protected void attach() {
        super.attach();
        ((EventBus) context).subscribe(this, AuthenticationRequestEvent.class);
    }

    @Override
    protected void detach() {
        ((EventBus) context).unsubscribe(this, AuthenticationRequestEvent.class);
        super.detach();
    }
}
