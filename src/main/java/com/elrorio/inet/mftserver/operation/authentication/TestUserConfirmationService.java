package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ClassMarker;

/**
 * Test version of confirmation service. This service always confirms user
 */
@ClassMarker
public class TestUserConfirmationService implements ConfirmationService {

    /**
     * Does nothing
     * @param user user to confirm
     * @param issuer name of issuer
     * @param credentials credentials for confirm
     */
    @Override
    public void confirm(Account user, String issuer, AuthenticationCredentials credentials) throws OperationException {
        //do nothing
    }
}
