package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.CredentialsAuthenticator;
import com.elrorio.inet.mft.operation.ResourceException;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordAndPublicKeyCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PublicKeyCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TokenCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TradingPartnerCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.UsernameCredentials;

public class DenyAllAuthenticator implements CredentialsAuthenticator {

	@Override
	public void authenticatePassword(UserSession session, PasswordCredentials credentials, boolean canStore, boolean passwordlessSso) throws ResourceException {
		throw new AccessDeniedException(UserLoginEvent.FailureReason.ACCESS_DENIED);
	}

	@Override
	public void authenticatePublicKey(UserSession session, PublicKeyCredentials credentials, boolean existingSession) throws ResourceException {
		throw new AccessDeniedException(UserLoginEvent.FailureReason.ACCESS_DENIED);
	}

	@Override
	public void authenticatePasswordAndPublicKey(UserSession session, PasswordAndPublicKeyCredentials credentials, boolean existingSession) throws ResourceException {
		throw new AccessDeniedException(UserLoginEvent.FailureReason.ACCESS_DENIED);
	}

	@Override
	public void authenticateTradingPartner(UserSession session, TradingPartnerCredentials credentials, boolean existingSession) throws ResourceException {
		throw new AccessDeniedException(UserLoginEvent.FailureReason.ACCESS_DENIED);
	}

	@Override
	public void authenticateToken(UserSession session, TokenCredentials credentials, boolean existingSession) throws ResourceException {
		throw new AccessDeniedException(UserLoginEvent.FailureReason.ACCESS_DENIED);
	}

	@Override
	public void authenticateUsername(UserSession session, UsernameCredentials credentials, boolean existingSession) throws ResourceException {
		throw new AccessDeniedException(UserLoginEvent.FailureReason.ACCESS_DENIED);
	}

	@Override
	public void authenticateSso(UserSession session, SsoCredentials credentials, boolean existingSession) throws ResourceException {
		throw new AccessDeniedException(UserLoginEvent.FailureReason.ACCESS_DENIED);
	}

	@Override
	public void authenticate(UserSession userSession, AuthenticationCredentials authenticationCredentials, String username, boolean existingSession) throws ResourceException {
		throw new AccessDeniedException(UserLoginEvent.FailureReason.ACCESS_DENIED);
	}

	@Override
	public void authenticateByName(String username, String secret, String detail, boolean existingSession) throws ResourceException {
		throw new AccessDeniedException(UserLoginEvent.FailureReason.ACCESS_DENIED);
	}
}
