package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;

public class DefaultConfirmationProvider implements AdministratorConfirmationProvider {

    @Override
    public ParametersHelper provide(final AdministratorConfirmationServiceConfiguration configuration) {
        return new ApplicationFactory();
    }
}
