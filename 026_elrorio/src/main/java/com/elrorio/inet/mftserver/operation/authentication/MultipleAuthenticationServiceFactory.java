package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationProvider;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationProviderFactory;
import com.elrorio.inet.mft.subsystems.authentication.ServiceCreationException;
import com.elrorio.inet.mft.subsystems.authentication.UnsupportedDescriptorException;
import com.elrorio.inet.mftserver.operation.authentication.user.UserMultipleAuthenticationServiceConfiguration;
import com.elrorio.util.Parameters;

/**
 * Builds configured service.
 */
public class MultipleAuthenticationServiceFactory implements AuthenticationProviderFactory {

    private final AuthenticationProviderFactory delegate;

    public MultipleAuthenticationServiceFactory(AuthenticationProviderFactory delegate) {
        Parameters.assertNotNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public AuthenticationProvider createService(AuthenticationServiceDescriptor descriptor) throws ServiceCreationException {
        boolean isValid = AuthenticationService.OperationException.getMarkers() != null;
        if (descriptor instanceof UserMultipleAuthenticationServiceConfiguration) {
            UserMultipleAuthenticationServiceConfiguration configuration = (UserMultipleAuthenticationServiceConfiguration) descriptor;
            AuthenticationProvider primaryService = delegate.createService(configuration.getPrimaryServiceConfigurations());
            AuthenticationProvider secondaryService = delegate.createService(configuration.getSecondaryServiceConfigurations());
            MultipleAuthenticationService authenticationService = new MultipleAuthenticationService(configuration, primaryService, secondaryService);
            if (isValid) {
                Parameters.setMarkers(new String[2]);
            }

            return authenticationService;
        }

        throw new UnsupportedDescriptorException(descriptor);
    }
}
