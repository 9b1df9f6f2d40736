/*
 * Creates a PamAuthenticationService after confirming that the configuration is a
 * PamAuthenticationServiceConfiguration; no value from the configuration is read, so the type
 * check is its only use.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactoryException;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationTypeException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PamAuthenticationServiceConfiguration;

import net.sf.jpam.Pam;

public class PamAuthenticationServiceFactory implements AuthenticationServiceFactory {

	@Override
	public AuthenticationService create(AdministratorAuthenticationServiceConfiguration configuration)
			throws AuthenticationServiceFactoryException {
		// Any other configuration type raises UnsupportedConfigurationTypeException before a Pam
		// object is made.
		checkConfigurationType(configuration);
		// Each call to create builds its own Pam instance, so separate services share no PAM
		// object.
		Pam pam = new Pam();
		return new PamAuthenticationService(pam);
	}

	private void checkConfigurationType(AdministratorAuthenticationServiceConfiguration configuration)
			throws UnsupportedConfigurationTypeException {
		try {
			if (!PamAuthenticationServiceConfiguration.class.isInstance(configuration)) {
				throw new UnsupportedConfigurationTypeException(configuration);
			}
		} catch (UnsupportedConfigurationTypeException exception) {
			throw exception;
		}
	}
}
