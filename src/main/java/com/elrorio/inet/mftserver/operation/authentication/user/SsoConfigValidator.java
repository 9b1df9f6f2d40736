package com.elrorio.inet.mftserver.operation.authentication.user;

import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;

public class SsoConfigValidator {

    private SsoConfigValidator() {
    }

    public static boolean validate(UserSsoAuthenticationServiceConfiguration userSsoAuthenticationServiceConfiguration) {

        return true;
    }
}
