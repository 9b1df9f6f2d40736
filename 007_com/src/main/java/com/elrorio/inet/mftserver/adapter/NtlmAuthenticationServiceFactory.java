package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactoryException;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationTypeException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.NtlmAuthenticationServiceConfiguration;

public class NtlmAuthenticationServiceFactory implements AuthenticationServiceFactory {
    @Override
    public AuthenticationService createService(AdministratorAuthenticationServiceConfiguration configuration) throws AuthenticationServiceFactoryException {
        checkConfiguration(configuration);

        NtlmAuthenticationServiceConfiguration ntlmConfiguration = (NtlmAuthenticationServiceConfiguration) configuration;

        return new NtlmAuthenticationService(ntlmConfiguration.getHost(), ntlmConfiguration.getWindowsDomain());
    }

    private void checkConfiguration(AdministratorAuthenticationServiceConfiguration configuration) throws UnsupportedConfigurationTypeException {
        try {
            if (!(configuration instanceof NtlmAuthenticationServiceConfiguration))
                throw new UnsupportedConfigurationTypeException(configuration);
        } catch (UnsupportedConfigurationTypeException ex) {
            throw passThrough(ex);
        }
    }

    private static UnsupportedConfigurationTypeException passThrough(UnsupportedConfigurationTypeException ex) {
        return ex;
    }
}
