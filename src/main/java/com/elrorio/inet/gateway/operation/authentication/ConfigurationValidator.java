package com.elrorio.inet.gateway.operation.authentication;

public class ConfigurationValidator  {
    private ConfigurationValidator() {}

    public static boolean validate(SsoAuthenticatorConfiguration configuration) {
        return true;
    }
}
