package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceCreationException;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactoryBinding;
import com.elrorio.inet.mftserver.operation.authentication.CompositeAuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.MultipleAuthenticationServiceConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MultipleServiceFactory implements AuthenticationServiceFactory {
    private final CompositeAuthenticationServiceFactory factory;

    public MultipleServiceFactory(AuthenticationServiceFactoryBinding... factories) {
        this.factory = new CompositeAuthenticationServiceFactory(factories);
    }

    @Override public AuthenticationService createService(
            AdministratorAuthenticationServiceConfiguration configuration
    ) throws AuthenticationServiceCreationException {
        checkConfigurationType(configuration);
        MultipleAuthenticationServiceConfiguration config = (MultipleAuthenticationServiceConfiguration)configuration;
        List<AuthenticationService> services = new ArrayList<>();
        for(AdministratorAuthenticationServiceConfiguration cfg : config.getConfigurations()) {
            AuthenticationService serviceFor = factory.createService(cfg);
            services.add(serviceFor);
        }
        return new ChainedAuthenticationService(services.toArray(new AuthenticationService[0]));
    }

    private void checkConfigurationType(AdministratorAuthenticationServiceConfiguration configuration) throws UnsupportedConfigurationException {
        if (!(configuration instanceof MultipleAuthenticationServiceConfiguration)) {
            throw new UnsupportedConfigurationException(configuration);
        }
    }
}
