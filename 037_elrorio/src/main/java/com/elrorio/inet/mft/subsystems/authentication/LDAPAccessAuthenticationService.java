package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.AuthenticationRequest;
import com.elrorio.inet.mft.AuthenticationException;
import com.elrorio.inet.mft.ServiceAuthenticator;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractService;
import com.elrorio.inet.mft.subsystems.ServiceConfig;
import com.elrorio.util.ServerContext;
import com.elrorio.util.Service;
import com.elrorio.util.RequestException;
import com.elrorio.util.BasicServerContext;

public class LDAPAccessAuthenticationService extends AbstractService<ServerContext, ServiceDescriptor> implements ServiceAuthenticator {

    private static final String serviceName = "".intern();

    public LDAPAccessAuthenticationService(String aName, ServiceConfig aServiceConfig) {
        super(serviceName, aName, aServiceConfig);
    }

    public boolean authenticate(AuthenticationRequest aAuthenticationRequest, ServerContext aServerContext) throws RequestException {
        ServiceDescriptor desc = aAuthenticationRequest.getServiceDescriptor();
        if (!supports(desc)) return false;
        LDAPAccessAuthenticator authenticator = null;
        try {
            authenticator = (LDAPAccessAuthenticator) serviceFor(desc, new BasicServerContext(""));
            authenticator.start(new BasicServerContext(""));
            authenticator.authenticate(
                    new Credentials(aAuthenticationRequest.getUsername(), aAuthenticationRequest.getPassword(),
                            aAuthenticationRequest.getClientAddress(), ""));
            return true;
        } catch (InvalidCredentialsException e) {
            throw new AuthenticationException(aAuthenticationRequest, e);
        } catch (Exception e) {
            throw new RequestException(aAuthenticationRequest, e);
        } finally {
            if(authenticator != null){
                authenticator.stop();
            }
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor aDescriptor) {
        return LDAPAccessAuthenticationServiceDescriptor.class == aDescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<ServerContext> serviceFor(ServiceDescriptor aServiceDescriptor, ServerContext aServerContext) throws Exception {

        LDAPAccessAuthenticationServiceDescriptor desc = (LDAPAccessAuthenticationServiceDescriptor) aServiceDescriptor;

        return new LDAPAccessAuthenticator(
                desc.getHost(),
                desc.getPort(),
                desc.getConnectionTimeoutMillis(),
                desc.getFailoverServers(),
                desc.getUseSsl(),
                desc.getUserDNPattern(),
                desc.getAccountTemplate(),
                desc.getEmptyPasswordAllowed());
    }

    @Override
    protected void attach() {
        super.attach();
        serverContext.addHandler(this, AuthenticationRequest.class);
    }

    @Override
    protected void detach() {
        serverContext.removeHandler(this, AuthenticationRequest.class);
        super.detach();
    }
}
