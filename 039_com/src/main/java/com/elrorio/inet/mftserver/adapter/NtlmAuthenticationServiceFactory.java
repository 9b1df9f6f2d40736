package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.InvalidConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.NtlmAuthenticationServiceConfiguration;

public class NtlmAuthenticationServiceFactory implements AuthenticationServiceFactory {
    @Override
    public AuthenticationService createAuthenticationService(AdministratorAuthenticationServiceConfiguration configuration) throws AuthenticationConfigurationException {
        checkConfigurationType(configuration);
        NtlmAuthenticationServiceConfiguration ntlmConfiguration = (NtlmAuthenticationServiceConfiguration) configuration;
        return new NtlmAuthenticationService(ntlmConfiguration.getHost(), ntlmConfiguration.getWindowsDomain());
    }

    private void checkConfigurationType(AdministratorAuthenticationServiceConfiguration configuration) throws InvalidConfigurationException {
        if(!(configuration instanceof NtlmAuthenticationServiceConfiguration)) {
            throw new InvalidConfigurationException(configuration);
        }
    }
}
