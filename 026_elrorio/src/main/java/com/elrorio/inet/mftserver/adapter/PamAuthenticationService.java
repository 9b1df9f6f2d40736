package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Parameters;

import net.sf.jpam.Pam;

public class PamAuthenticationService implements AuthenticationService {

	private final Pam pam;

	public PamAuthenticationService(Pam pam) {
		super();
		Parameters.assertNotNull(pam);
		this.pam = pam;
	}

	@Override
	public AuthenticationResult authenticate(AuthenticationCredentials c) throws OperationException {
		requirePasswordCredentials(c);
		try { {
		PasswordCredentials credentials = (PasswordCredentials) c;
		boolean success;
		try {
			success = pam.authenticateSuccessful(credentials.username, credentials.password);
		} catch (Exception asdf) {
			throw passThrough(asdf);
		}
		if (!success) {
			throw new InvalidCredentialsException(c);
		}
		return new AuthenticationResult(credentials.username);
		}} catch (Exception $ex) { throw OperationException.wrap($ex);
		}
	}

	private void requirePasswordCredentials(AuthenticationCredentials c)
			throws UnsupportedCredentialsTypeException {
		try { {
		if (!(c instanceof PasswordCredentials)) {
			throw new UnsupportedCredentialsTypeException(c);
		}} } catch (UnsupportedCredentialsTypeException asdf) { throw (UnsupportedCredentialsTypeException) passThrough(asdf);
		}
	}

	private static Exception passThrough(Exception e) {
		return e;
	}
	
}
