package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;

public interface AdministratorAuthenticationServiceFactory {

    AuthenticationService createAuthenticationService(AdministratorAuthenticationServiceConfiguration configuration)
            throws AuthenticationConfigurationException;
}
