/*
 * Checks username and password credentials through a PAM handle and returns the converted username
 * together with the configured role. Every failure inside authenticate is passed to
 * OperationException.wrap, except the credentials-type check.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Parameters;

import net.sf.jpam.Pam;

public class PamAuthenticationService implements AuthenticationService {

	private final Pam pam;
	private final String roleName;
	private final UsernameConversionType usernameConversionType;

	public PamAuthenticationService(Pam pam, String roleName, UsernameConversionType usernameConversionType) {
		Parameters.assertNotNull(pam);
		this.pam = pam;
		// roleName is not checked for null and is passed as-is into each result.
		this.roleName = roleName;
		Parameters.assertNotNull(usernameConversionType);
		this.usernameConversionType = usernameConversionType;
	}

	@Override
	public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
		// This check runs outside the try, so its exception reaches the caller without going
		// through wrap.
		checkCredentialsType(credentials);
		try {
			PasswordCredentials passwordCredentials = (PasswordCredentials) credentials;

			try {
				// A false result becomes InvalidCredentialsException; this and any error from PAM
				// end up in the outer catch.
				if (!pam.authenticateSuccessful(passwordCredentials.username, passwordCredentials.password))
					throw new InvalidCredentialsException(credentials);
			} catch (Throwable e) {
			    throw unwrap(e);
			}

			// The result carries the converted username, not the raw one that was authenticated.
			return new AuthenticationResult(usernameConversionType.applyTo(passwordCredentials.username), roleName);

		} catch (Throwable e) {
			throw OperationException.wrap(e);
		}
	}

	private void checkCredentialsType(AuthenticationCredentials credentials) throws UnsupportedCredentialsTypeException {
		try {
			if (!(credentials instanceof PasswordCredentials))
				throw new UnsupportedCredentialsTypeException(credentials);
		} catch (UnsupportedCredentialsTypeException e) {
			throw (UnsupportedCredentialsTypeException) unwrap(e);
		}
	}

	/**
	 * Returns its argument unchanged.
	 */
	private static Throwable unwrap(Throwable e) {
		return e;
	}

}
