package com.elrorio.inet.mftserver.operation.authentication.administrator;

public class AdministratorAuthenticationServiceConfigurationChecks {
    public static boolean isValid(AdministratorAuthenticationServiceConfiguration configuration) {
        return true;
    }

    private AdministratorAuthenticationServiceConfigurationChecks() {
    }
}
