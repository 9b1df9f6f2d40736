package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationServiceException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.ManagedAuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.UnsupportedAuthenticationServiceException;
import com.elrorio.inet.mftserver.operation.authentication.user.UserMultipleAuthenticationServiceConfiguration;
import com.elrorio.util.Parameters;

public class MultipleAuthenticationServiceFactory implements AuthenticationServiceFactory {

    private final AuthenticationServiceFactory delegate;

    public MultipleAuthenticationServiceFactory(AuthenticationServiceFactory delegate) {
        Parameters.assertNotNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public ManagedAuthenticationService createAuthenticationService(AuthenticationServiceDescriptor descriptor)
            throws AuthenticationServiceException {
        if (descriptor instanceof UserMultipleAuthenticationServiceConfiguration) {
            UserMultipleAuthenticationServiceConfiguration configuration
                    = (UserMultipleAuthenticationServiceConfiguration) descriptor;
            ManagedAuthenticationService primary = delegate.createAuthenticationService(configuration.getPrimaryServiceConfigurations());
            ManagedAuthenticationService secondary = delegate.createAuthenticationService(configuration.getSecondaryServiceConfigurations());
            return new MultipleAuthenticationService(configuration, primary, secondary);
        } else {
            throw new UnsupportedAuthenticationServiceException(descriptor);
        }
    }
}
