package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.util.Parameters;

public class FallbackAuthenticationService implements AuthenticationService {

	private final AuthenticationService fallbackService;
	private AdministratorAuthenticationServiceConfiguration configuration;
	private AuthenticationService primaryService;

	public FallbackAuthenticationService(AdministratorAuthenticationServiceConfiguration configuration, AuthenticationService primaryService, AuthenticationService fallbackService) {
		Parameters.assertNotNull(configuration);
		this.configuration = configuration;
		Parameters.assertNotNull(primaryService);
		this.primaryService = primaryService;
		Parameters.assertNotNull(fallbackService);
		this.fallbackService = fallbackService;
	}


	public AdministratorAuthenticationServiceConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(AdministratorAuthenticationServiceConfiguration configuration) {
		Parameters.assertNotNull(configuration);
		this.configuration = configuration;
	}


	public void setPrimaryService(AuthenticationService primaryService) {
		Parameters.assertNotNull(primaryService);
		this.primaryService = primaryService;
	}

	@Override
	public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
		try {
			return authenticateWithFallback(credentials);
		} catch (UnsupportedCredentialsTypeException e) {
			throw new UnsupportedCredentialsTypeException(credentials);
		} catch (InvalidCredentialsException e) {
			throw new InvalidCredentialsException(credentials);
		} catch (Exception e) {
			throw OperationException.wrap(e);
		}
	}

	private AuthenticationResult authenticateWithFallback(AuthenticationCredentials credentials) throws Exception {
		try {
			return primaryService.authenticate(credentials);
		} catch (UnsupportedCredentialsTypeException | InvalidCredentialsException e) {
			return fallbackService.authenticate(credentials);
		}
	}

}
