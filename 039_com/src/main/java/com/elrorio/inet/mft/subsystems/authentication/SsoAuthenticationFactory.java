package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.subsystems.authentication.sso.SamlAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.SsoClient;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.util.Parameters;

public class SsoAuthenticationFactory implements SsoAuthenticationServiceFactory {

    private final SsoClient ssoContext;

    public SsoAuthenticationFactory(SsoClient ssoContext) {
        Parameters.assertNotNull(ssoContext);
        this.ssoContext = ssoContext;
    }

    @Override
    public SsoAuthenticationListener createService(UserSsoAuthenticationServiceConfiguration configuration) throws SsoAuthenticationException {
        if (configuration instanceof SamlAuthenticationServiceDescriptor) {
            SamlAuthenticationServiceDescriptor samlDescriptor = (SamlAuthenticationServiceDescriptor) configuration;
            return new SamlAuthenticationService(samlDescriptor, ssoContext);
        }
        throw new SsoConfigurationException(configuration);
    }
}
