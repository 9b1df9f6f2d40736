package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;

public class SsoConfigurationException extends SsoAuthenticationException {

    public final UserSsoAuthenticationServiceConfiguration configuration;

    public SsoConfigurationException(UserSsoAuthenticationServiceConfiguration configuration) {
        this.configuration = configuration;
    }

}
