package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.AuthenticationFailedException;
import com.elrorio.inet.mft.AuthenticationListener;
import com.elrorio.inet.mft.AuthenticationRequest;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractSubsystem;
import com.elrorio.inet.mft.subsystems.ServiceConfig;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandlingException;
import com.elrorio.util.Service;
import com.elrorio.util.SimpleEventBus;

public class DbAccessAuthenticationService extends AbstractSubsystem implements AuthenticationListener {

    private static final String serviceName = unmask("");

    public DbAccessAuthenticationService(final String name, final ServiceConfig configuration) {
        super(serviceName, name, configuration);
    }

    @Override
    public boolean authenticate(final AuthenticationRequest request, final EventBus messageSender) throws EventHandlingException {
        final ServiceDescriptor descriptor = request.getServiceDescriptor();
        if (!supports(descriptor)) {
            return false;
        }

        DbAccessAuthenticator authenticator = null;
        try {
            authenticator = (DbAccessAuthenticator) serviceFor(descriptor, new SimpleEventBus(""));
            authenticator.start(new SimpleEventBus(""));
            final Credentials credentials = new Credentials(request.getUsername(), request.getPassword(), request.getClientAddress(), "");
            authenticator.authenticate(credentials);
            return true;
        } catch (InvalidCredentialsException e) {
            throw new AuthenticationFailedException(request, e);
        } catch (Exception e) {
            throw new EventHandlingException(request, e);
        } finally {
            stopQuietly(authenticator);
        }
    }

    @Override
    protected boolean supports(final ServiceDescriptor descriptor) {
        return DBAccessAuthenticationServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventBus> serviceFor(final ServiceDescriptor descriptor, final EventBus messageSender) throws Exception {
        final DBAccessAuthenticationServiceDescriptor dbAccessAuthenticationServiceDescriptor = (DBAccessAuthenticationServiceDescriptor) descriptor;
        return new DbAccessAuthenticator(
                dbAccessAuthenticationServiceDescriptor.getUrl(),
                dbAccessAuthenticationServiceDescriptor.getAccountTemplate(),
                dbAccessAuthenticationServiceDescriptor.getUsernameConversionType()
        );
    }

    @Override
    protected void attach() {
        super.attach();
        ((EventBus) eventManager).subscribe(this, AuthenticationRequest.class);
    }

    @Override
    protected void detach() {
        ((EventBus) eventManager).unsubscribe(this, AuthenticationRequest.class);
        super.detach();
    }

    // Stored strings are masked by XOR with a repeating five-value key
    private static String unmask(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
