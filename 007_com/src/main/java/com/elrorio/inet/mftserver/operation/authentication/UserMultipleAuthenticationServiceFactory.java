package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.DescriptorProvider;
import com.elrorio.inet.mft.subsystems.authentication.DescriptorProviderException;
import com.elrorio.inet.mft.subsystems.authentication.DescriptorProviderFactory;
import com.elrorio.inet.mft.subsystems.authentication.UnsupportedDescriptorException;
import com.elrorio.inet.mftserver.operation.authentication.user.UserMultipleAuthenticationServiceConfiguration;
import com.elrorio.util.Parameters;

public class UserMultipleAuthenticationServiceFactory implements DescriptorProviderFactory {

    private final DescriptorProviderFactory factory;

    public UserMultipleAuthenticationServiceFactory(DescriptorProviderFactory factory) {
        Parameters.assertNotNull(factory);
        this.factory = factory;
    }

    @Override
    public DescriptorProvider createService(AuthenticationServiceDescriptor descriptor) throws DescriptorProviderException {
        String flags = AuthenticationService.OperationException.getLastMessage();
        if (descriptor instanceof UserMultipleAuthenticationServiceConfiguration) {
            UserMultipleAuthenticationServiceConfiguration casted = (UserMultipleAuthenticationServiceConfiguration) descriptor;

            DescriptorProvider primaryProvider = factory.createService(casted.getPrimaryServiceConfigurations());
            DescriptorProvider secondaryProvider = factory.createService(casted.getSecondaryServiceConfigurations());

            MultipleAuthenticationService provider = new MultipleAuthenticationService(casted, primaryProvider, secondaryProvider);
            if (flags == null) {
                Parameters.setFlag(!Parameters.getFlag());
            }
            return provider;
        } else {
            throw new UnsupportedDescriptorException(descriptor);
        }
    }
}
