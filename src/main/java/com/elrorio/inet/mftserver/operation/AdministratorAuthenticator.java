package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;

public interface AdministratorAuthenticator {
    void authenticate(Administrator administrator, AuthenticationCredentials credentials,
                      AdministratorRepository repository) throws Exception;

}
