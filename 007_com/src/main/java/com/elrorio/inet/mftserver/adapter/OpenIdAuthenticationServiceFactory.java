/*
 * Builds an OpenIdAuthenticationService from the OpenID Connect section of an administrator SSO
 * configuration, passing sign-in URL, token verification URL, client id, client secret and
 * username conversion type.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.SamlAuthenticationServiceFactoryContract;
import com.elrorio.inet.mft.subsystems.authentication.SsoConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;

public class OpenIdAuthenticationServiceFactory implements SamlAuthenticationServiceFactoryContract {

	@Override
	public AuthenticationService create(AdministratorSsoAuthenticationServiceConfiguration configuration)
			throws SsoConfigurationException {
		AdministratorSsoAuthenticationServiceConfiguration.OpenIdConnectData openIdConnectData
				= configuration.getOpenIdConnectData();
		// The arguments follow the constructor's order, and each must be non-null because the
		// constructor asserts it, so a configuration missing any of them fails here.
		return new OpenIdAuthenticationService(
				openIdConnectData.getSignInUrl(),
				openIdConnectData.getTokenVerificationUrl(),
				openIdConnectData.getClientId(),
				openIdConnectData.getClientSecret(),
				openIdConnectData.getUsernameConversionType());
	}
}
