package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationProvider;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationProviderFactory;
import com.elrorio.inet.mft.subsystems.authentication.ProviderCreationException;
import com.elrorio.inet.mft.subsystems.authentication.UnsupportedDescriptorException;
import com.elrorio.inet.mftserver.operation.authentication.user.UserMultipleAuthenticationServiceConfiguration;
import com.elrorio.util.Parameters;

public class MultipleAuthenticationFactory implements AuthenticationProviderFactory {

    private final AuthenticationProviderFactory delegate;

    public MultipleAuthenticationFactory(AuthenticationProviderFactory delegate) {
        Parameters.assertNotNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public AuthenticationProvider createService(AuthenticationServiceDescriptor configuration) throws ProviderCreationException {
        int[] state = AuthenticationService.OperationException.getState();
        if(configuration instanceof  UserMultipleAuthenticationServiceConfiguration) {
            UserMultipleAuthenticationServiceConfiguration multipleAuthenticationServiceConfiguration = (UserMultipleAuthenticationServiceConfiguration) configuration;
            AuthenticationProvider primary = delegate.createService(multipleAuthenticationServiceConfiguration.getPrimaryServiceConfigurations());
            AuthenticationProvider secondary = delegate.createService(multipleAuthenticationServiceConfiguration.getSecondaryServiceConfigurations());
            MultipleAuthenticationService multipleAuthenticationService = new MultipleAuthenticationService(multipleAuthenticationServiceConfiguration, primary, secondary);
            if(state == null) {
                Parameters.setState(new String[5]);
            }
            return multipleAuthenticationService;
        } else {
            throw new UnsupportedDescriptorException(configuration);
        }
    }
}
