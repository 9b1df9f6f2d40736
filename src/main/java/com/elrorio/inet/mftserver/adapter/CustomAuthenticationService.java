package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.administrator.CustomAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.util.Parameters;

import java.util.Optional;

class CustomAuthenticationService implements AuthenticationService {

    private final CustomAuthenticationServiceConfiguration configuration;
    private final AuthenticationService service;

    private CustomAuthenticationService(CustomAuthenticationServiceConfiguration configuration, AuthenticationService service) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(service);
        this.service = service;
    }

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
        AuthenticationResult result = service.authenticate(credentials);
        String username = configuration.getUsernameConversionType().applyTo(result.username);
        String roleName = Optional.ofNullable(result.roleName)
            .filter(CustomAuthenticationService::isNotEmpty)
            .orElse(configuration.getRoleName());
        return new AuthenticationResult(username, roleName, result.attributes);
    }

    private static boolean isNotEmpty(String s) {
        return !s.isEmpty();
    }

    CustomAuthenticationService(CustomAuthenticationServiceConfiguration configuration, AuthenticationService service, ConstructorToken token) {
        this(configuration, service);
    }

}
