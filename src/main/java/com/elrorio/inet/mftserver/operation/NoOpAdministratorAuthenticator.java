package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;

public class NoOpAdministratorAuthenticator implements AdministratorAuthenticator {

    @Override
    public void authenticate(Administrator administrator, AuthenticationCredentials credentials, AdministratorRepository repository) { }
}
