package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.authentication.sso.SsoClient;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.SamlAuthenticationServiceFactoryContract;
import com.elrorio.inet.mft.subsystems.authentication.SsoConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.key.KeyManager2;
import com.elrorio.inet.mftserver.operation.key.KeyRepository;
import com.elrorio.util.Parameters;

public class SamlAuthenticationServiceFactory implements SamlAuthenticationServiceFactoryContract {

    private final SsoClient ssoClient;
    private final KeyRepository keyRepository;
    private final KeyManager2 keyManager;

    public SamlAuthenticationServiceFactory(SsoClient ssoClient, KeyRepository keyRepository, KeyManager2 keyManager) {
        Parameters.assertNotNull(ssoClient);
        this.ssoClient = ssoClient;
        Parameters.assertNotNull(keyRepository);
        this.keyRepository = keyRepository;
        Parameters.assertNotNull(keyManager);
        this.keyManager = keyManager;
    }

    @Override
    public AuthenticationService create(AdministratorSsoAuthenticationServiceConfiguration configuration)
            throws SsoConfigurationException {
        AdministratorSsoAuthenticationServiceConfiguration.SamlData samlData = configuration.getSamlData();
        return new SamlAuthenticationService(ssoClient, samlData.getSignInUrl(), samlData.getSignOutUrl(), samlData.getNameIdFormatType(), samlData.getChangePasswordUrl(),
                samlData.getDecryptionKey(), keyRepository, samlData.getVerificationHostKey(), keyManager, samlData.getUsernameConversionType());
    }

}
