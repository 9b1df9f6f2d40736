package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.AuthenticationFailedException;
import com.elrorio.inet.mft.AuthenticationListener;
import com.elrorio.inet.mft.AuthenticationRequest;
import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractSubsystem;
import com.elrorio.inet.mft.subsystems.ServiceConfig;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandlingException;
import com.elrorio.util.Service;
import com.elrorio.util.SimpleEventBus;

public class LdapAccessAuthenticationService extends AbstractSubsystem implements AuthenticationListener {

    private static final String serviceName = unmask("");
    private static final String addressFormat = unmask("");

    public LdapAccessAuthenticationService(final String name, final ServiceConfig configuration) {
        super(serviceName, name, configuration);
    }

    @Override
    public boolean authenticate(final AuthenticationRequest request, final EventBus messageSender) throws EventHandlingException {
        final ServiceDescriptor descriptor = request.getServiceDescriptor();
        if (!supports(descriptor)) {
            return false;
        }

        LdapAccessAuthenticator authenticator = null;
        try {
            authenticator = (LdapAccessAuthenticator) serviceFor(descriptor, new SimpleEventBus(""));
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
        return LDAPAccessAuthenticationServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventBus> serviceFor(final ServiceDescriptor descriptor, final EventBus messageSender) throws Exception {
        final LDAPAccessAuthenticationServiceDescriptor ldapAccessAuthenticationServiceDescriptor = (LDAPAccessAuthenticationServiceDescriptor) descriptor;

        final String hosts = buildHostList(ldapAccessAuthenticationServiceDescriptor);

        return new LdapAccessAuthenticator(
            hosts,
            ldapAccessAuthenticationServiceDescriptor.getConnectionTimeoutMillis(),
            ldapAccessAuthenticationServiceDescriptor.getUseSsl(),
            ldapAccessAuthenticationServiceDescriptor.getUserDNPattern(),
            ldapAccessAuthenticationServiceDescriptor.getAccountTemplate(),
            ldapAccessAuthenticationServiceDescriptor.getUsernameConversionType(),
            ldapAccessAuthenticationServiceDescriptor.getEmptyPasswordAllowed()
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

    private String buildHostList(final LDAPAccessAuthenticationServiceDescriptor ldapAccessAuthenticationServiceDescriptor) {
        final StringBuilder hosts = new StringBuilder(String.format(addressFormat, ldapAccessAuthenticationServiceDescriptor.getHost(), ldapAccessAuthenticationServiceDescriptor.getPort()));
        for (LdapFailoverServerParameters hostParameters : ldapAccessAuthenticationServiceDescriptor.getFailoverServers()) {
            hosts.append(' ').append(String.format(addressFormat, hostParameters.getHost(), hostParameters.getPort()));
        }

        return hosts.toString();
    }

    // Stored strings are masked by XOR with a repeating five-value key
    private static String unmask(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
