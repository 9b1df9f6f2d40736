package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.ServiceCreationException;
import com.elrorio.inet.mftserver.operation.authentication.SsoAuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.sso.SsoAssociationService;
import com.elrorio.util.Parameters;

public class SsoAuthenticatorFactory implements SsoAuthenticationServiceFactory {

    private final SsoAssociationService associationService;

    public SsoAuthenticatorFactory(SsoAssociationService associationService) {
        Parameters.assertNotNull(associationService);
        this.associationService = associationService;
    }

    @Override
    public AuthenticationService createService(final AdministratorSsoAuthenticationServiceConfiguration configuration) throws ServiceCreationException {
        AdministratorSsoAuthenticationServiceConfiguration.OpenIdData openIdData = configuration.getOpenIdData();
        return new SsoAuthenticator(associationService, openIdData.getSignInUrl(), openIdData.getSignOutUrl(), openIdData.getUsernameConversionType());
    }

}
