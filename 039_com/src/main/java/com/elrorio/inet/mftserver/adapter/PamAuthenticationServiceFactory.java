package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.InvalidConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PamAuthenticationServiceConfiguration;

import net.sf.jpam.Pam;

public class PamAuthenticationServiceFactory implements AuthenticationServiceFactory {
    @Override
    public AuthenticationService createAuthenticationService(AdministratorAuthenticationServiceConfiguration configuration) throws AuthenticationConfigurationException {
        checkConfigurationType(configuration);
        Pam pam = new Pam();
        return new PamAuthenticationService(pam);
    }

    private void checkConfigurationType(AdministratorAuthenticationServiceConfiguration configuration) throws InvalidConfigurationException {
        if(!(configuration instanceof PamAuthenticationServiceConfiguration)) {
            throw new InvalidConfigurationException(configuration);
        }
    }
}
