/*
 * Turns an administrator SSO configuration into an SsoAuthenticationService. create reads the
 * OpenID Connect data block and passes its sign-in URL, token verification URL, client id, client
 * secret and username conversion type to the constructor. That constructor rejects a null in any
 * of the five.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AdministratorSsoServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.ServiceCreationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;

public class SsoAuthenticationServiceFactory implements AdministratorSsoServiceFactory {

    public SsoAuthenticationServiceFactory() {
    }

    @Override
    public AuthenticationService create(AdministratorSsoAuthenticationServiceConfiguration descriptor) throws ServiceCreationException {
        AdministratorSsoAuthenticationServiceConfiguration.OpenIdConnectData data = descriptor.getOpenIdConnectData();
        return new SsoAuthenticationService(data.getSignInUrl(), data.getTokenVerificationUrl()
                , data.getClientId(), data.getClientSecret(), data.getUsernameConversionType());
    }

}
