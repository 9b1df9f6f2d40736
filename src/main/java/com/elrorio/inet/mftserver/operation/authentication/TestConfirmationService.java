package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class TestConfirmationService implements ConfirmationService {

    @Override
    public void confirm(Account account, String authenticationStage, AuthenticationCredentials authenticationCredentials)
            throws OperationException {
    }
}
