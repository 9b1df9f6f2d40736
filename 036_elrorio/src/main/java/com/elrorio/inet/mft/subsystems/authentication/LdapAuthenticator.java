package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.AuthenticationEvent;
import com.elrorio.inet.mft.AuthenticationEventListener;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceSubsystem;
import com.elrorio.inet.mft.subsystems.Server;
import com.elrorio.util.SimpleEventBus;
import com.elrorio.util.EventBus;
import com.elrorio.util.Service;
import com.elrorio.util.EventHandlingException;

public class LdapAuthenticator extends AbstractServiceSubsystem implements AuthenticationEventListener {
    private static final String hostPortFormat;
    private static final String serviceType;

    static {
        // XOR-decodes the obfuscated literals
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 46;
                        break;
                    case 1:
                        key = 37;
                        break;
                    case 2:
                        key = 78;
                        break;
                    case 3:
                        key = 46;
                        break;
                    default:
                        key = 120;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[n] = new String(chars).intern();
        }
        serviceType = decoded[0];
        hostPortFormat = decoded[1];
    }

    public LdapAuthenticator(String name, Server server) {
        super(serviceType, name, server);
    }

    @Override
    public boolean authenticate(AuthenticationEvent event, EventBus context) throws EventHandlingException {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (!supports(descriptor)) {
            return false;
        }
        LdapAuthenticationService ldapAuthenticator = null;


        try {
            ldapAuthenticator = (LdapAuthenticationService) serviceFor(descriptor, new SimpleEventBus(""));
            ldapAuthenticator.start(new SimpleEventBus(("")));
            ldapAuthenticator.authenticate(new Credentials((event.getLogin()), (event.getPassword()), (event.getClientIp()), ("")));
            return true;
        } catch (InvalidCredentialsException e) {
            throw new com.elrorio.inet.mft.AuthenticationFailedException(event, e);
        } catch (Exception e) {
            throw new EventHandlingException(event, e);
        } finally {
            this.disposeIfPresent(ldapAuthenticator);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return LDAPAuthenticationServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventBus> serviceFor(ServiceDescriptor descriptor, EventBus context) throws Exception {
        LDAPAuthenticationServiceDescriptor ldapDescriptor = (LDAPAuthenticationServiceDescriptor) descriptor;
        String serverList = this.buildServerList(ldapDescriptor);
        return new LdapAuthenticationService(serverList, ldapDescriptor.getConnectionTimeoutMillis(), ldapDescriptor.getUseSsl(), ldapDescriptor.getUserDN(), ldapDescriptor.getSearchUserDN() != null ? ldapDescriptor.getSearchUserDN() : ldapDescriptor.getUserDN(), ldapDescriptor.getPassword(), ldapDescriptor.getBaseDN(), ldapDescriptor.getFilter(), ldapDescriptor.getAccountTemplate(), ldapDescriptor.getUsernameConversionType(), ldapDescriptor.getEmptyPasswordAllowed(), ldapDescriptor.hasher());
    }

    @Override
    protected void attach() {
        super.attach();
        ((EventBus) this.owner).subscribe(this, AuthenticationEvent.class);
    }

    @Override
    protected void detach() {
        ((EventBus) this.owner).unsubscribe(this, AuthenticationEvent.class);
        super.detach();
    }

    private String buildServerList(LDAPAuthenticationServiceDescriptor ldapDescriptor) {
        boolean verbose = AuthenticationException.verbose;
        StringBuilder serverList = new StringBuilder(String.format(hostPortFormat, ldapDescriptor.getHost(), ldapDescriptor.getPort()));
        LdapFailoverServerParameters[] failoverServers = ldapDescriptor.getFailoverServers();
        int length = failoverServers.length;
        for (int index = 0; index < length; index++) {
            LdapFailoverServerParameters failoverServer = failoverServers[index];
            serverList.append(' ').append(String.format(hostPortFormat, failoverServer.getHost(), failoverServer.getPort()));
            if (verbose) {
                break;
            }
        }
        return serverList.toString();
    }
}
