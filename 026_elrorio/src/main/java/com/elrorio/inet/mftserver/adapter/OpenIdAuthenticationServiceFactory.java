package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.SsoAuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.SsoOperationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;

public class OpenIdAuthenticationServiceFactory implements SsoAuthenticationServiceFactory {

    @Override
    public AuthenticationService create(AdministratorSsoAuthenticationServiceConfiguration config) throws SsoOperationException {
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
