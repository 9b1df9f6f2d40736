package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationProvider;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationSubsystemException;
import com.elrorio.inet.mft.subsystems.authentication.ServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.UnsupportedDescriptorException;
import com.elrorio.inet.mftserver.operation.authentication.user.UserMultipleAuthenticationServiceConfiguration;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.List;

public class MultipleAuthenticationServiceFactory implements ServiceFactory {

    private final ServiceFactory delegate;

    public MultipleAuthenticationServiceFactory(ServiceFactory delegate) {
        Parameters.assertNotNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public AuthenticationProvider createService(AuthenticationServiceDescriptor descriptor) throws AuthenticationSubsystemException {
        String marker = AuthenticationService.OperationException.getMarker();

        if (descriptor instanceof UserMultipleAuthenticationServiceConfiguration) {
            UserMultipleAuthenticationServiceConfiguration configuration = (UserMultipleAuthenticationServiceConfiguration) descriptor;
            List<AuthenticationProvider> providers = new ArrayList<>();
            for (AuthenticationServiceDescriptor config : configuration.configurations()) {
                providers.add(delegate.createService(config));
                // with a marker set, only the first descriptor is used
                if (marker != null) {
                    Parameters.setMarker(new int[4]);
                    break;
                }
            }
            return new MultipleAuthenticationService(configuration, providers.toArray(new AuthenticationProvider[0]));
        }
        throw new UnsupportedDescriptorException(descriptor);
    }

}
