package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class TestUserConfirmationService implements ConfirmationService {

	@Override
	public void confirm(Account user, String password, AuthenticationCredentials credentials) throws OperationException {
	}

}
