package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AdministratorAuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.ServiceCreationException;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PamAuthenticationServiceConfiguration;

import net.sf.jpam.Pam;

public class PamAuthenticationServiceFactory implements AdministratorAuthenticationServiceFactory {

	@Override
	public AuthenticationService createService(AdministratorAuthenticationServiceConfiguration config) throws ServiceCreationException {
		checkConfiguration(config);
		Pam pam = new Pam();
		return new PamAuthenticationService(pam);
	}

	private void checkConfiguration(AdministratorAuthenticationServiceConfiguration config)
			throws UnsupportedConfigurationException {
		try { {
		if (!(config instanceof PamAuthenticationServiceConfiguration)) {
			throw new UnsupportedConfigurationException(config);
		}} } catch (UnsupportedConfigurationException asdf) { throw passThrough(asdf);
		}
	}

	private static UnsupportedConfigurationException passThrough(UnsupportedConfigurationException e) {
		return e;
	}

}
