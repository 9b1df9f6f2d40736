package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.SsoServiceCreationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;

public class OpenIdAuthenticationServiceFactory implements AuthenticationServiceFactory {

    @Override
    public AuthenticationService createService(AdministratorSsoAuthenticationServiceConfiguration config) throws SsoServiceCreationException {
        final AdministratorSsoAuthenticationServiceConfiguration.OpenIdConnectData connectData = config.getOpenIdConnectData();
        return new OpenIdAuthenticationService(
                connectData.getSignInUrl(),
                connectData.getTokenVerificationUrl(),
                connectData.getClientId(),
                connectData.getClientSecret(),
                connectData.getUsernameConversionType()
        );
    }


}
