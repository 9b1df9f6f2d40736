package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ComponentAnnotation;

@ComponentAnnotation
public class TestUserConfirmationService implements ConfirmationService {

    @Override
    public void confirm(Account account, String method, AuthenticationCredentials credentials) throws ConfirmationService.OperationException {
    }
}
