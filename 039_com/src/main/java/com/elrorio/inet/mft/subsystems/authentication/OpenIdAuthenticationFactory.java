package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.openid.OpenIdContext;
import com.elrorio.util.Parameters;

public class OpenIdAuthenticationFactory implements SsoAuthenticationServiceFactory {

	private final OpenIdContext context;
	
	public OpenIdAuthenticationFactory(OpenIdContext context) {
		Parameters.assertNotNull(context);
		this.context = context;
	}
	
	@Override
	public SsoAuthenticationListener createService(UserSsoAuthenticationServiceConfiguration configuration) throws SsoAuthenticationException {
		if(configuration instanceof OpenIdAuthenticationServiceDescriptor) {
			OpenIdAuthenticationServiceDescriptor d = (OpenIdAuthenticationServiceDescriptor) configuration;
			return new OpenIdAuthenticationService(d, context);
		}

		throw new SsoConfigurationException(configuration);
	}
}
