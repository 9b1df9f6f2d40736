package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.SsoAuthenticationServiceFactoryContract;
import com.elrorio.inet.mft.subsystems.authentication.SsoConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.authentication.sso.SsoClient;
import com.elrorio.util.Parameters;

/**
 * {@link com.elrorio.inet.mftserver.operation.authentication.SsoAuthenticationServiceFactoryContract}
 * implementation, creates {@link SsoAuthenticationService}
 */
public class SsoAuthenticationServiceFactory implements SsoAuthenticationServiceFactoryContract {
    private final SsoClient ssoClient;

    public SsoAuthenticationServiceFactory(SsoClient ssoClient) {
        Parameters.assertNotNull(ssoClient);
        this.ssoClient = ssoClient;
    }

    @Override
    public AuthenticationService createService(AdministratorSsoAuthenticationServiceConfiguration configuration) throws SsoConfigurationException {
        AdministratorSsoAuthenticationServiceConfiguration.OpenIdData openIdData = configuration.getOpenIdData();
        return new SsoAuthenticationService(ssoClient, openIdData.getSignInUrl(), openIdData.getSignOutUrl(), openIdData.getUsernameConversionType());
    }
}
