package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.AuthenticationRequest;
import com.elrorio.inet.mft.AuthenticationException;
import com.elrorio.inet.mft.ServiceAuthenticator;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractService;
import com.elrorio.inet.mft.subsystems.ServiceConfig;
import com.elrorio.util.ServerContext;
import com.elrorio.util.Service;
import com.elrorio.util.RequestException;
import com.elrorio.util.BasicServerContext;

public class CustomAuthenticationService extends AbstractService<ServerContext, ServiceDescriptor> implements ServiceAuthenticator {

    private static final String serviceName = "".intern();
    public static boolean enabled = false;

    public CustomAuthenticationService(String aName, ServiceConfig aServiceConfig) {
        super(serviceName, aName, aServiceConfig);
    }

    @Override
    public boolean authenticate(AuthenticationRequest aAuthenticationRequest, ServerContext aServerContext) throws RequestException {
        ServiceDescriptor desc = aAuthenticationRequest.getServiceDescriptor();
        if (!supports(desc)) return false;
        CustomAuthenticator authenticator = null;
        try {
            authenticator = (CustomAuthenticator) serviceFor(desc, new BasicServerContext(""));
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
            if (authenticator != null) {
                authenticator.stop();
            }
        }

    }

    @Override
    protected boolean supports(ServiceDescriptor aDescriptor) {
        return CustomAuthenticationServiceDescriptor.class == aDescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<ServerContext> serviceFor(ServiceDescriptor aServiceDescriptor, ServerContext aServerContext) throws Exception {
        CustomAuthenticationServiceDescriptor desc = (CustomAuthenticationServiceDescriptor) aServiceDescriptor;
        return new CustomAuthenticator(desc.getAuthentication(), desc.getAccountTemplate());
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
