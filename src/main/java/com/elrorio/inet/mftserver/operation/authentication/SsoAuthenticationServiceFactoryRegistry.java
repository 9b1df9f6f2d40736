/*
 * Picks the SSO authentication factory for an administrator SSO configuration by the
 * configuration's type value and delegates creation to that factory. The constructor's bindings
 * fill a HashMap from type to factory. create looks up the type and fails with
 * UnsupportedSsoConfigurationException if nothing is bound. Otherwise it returns whatever the
 * bound factory builds. Like the non-SSO registry, it implements the factory interface itself.
 */
package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;

import java.util.HashMap;
import java.util.Map;

public class SsoAuthenticationServiceFactoryRegistry implements SsoAuthenticationServiceFactory {
	/**
	 * Each configuration type maps to one factory, so a type repeated in the bindings keeps the
	 * last factory given.
	 */
	private final Map<AdministratorSsoAuthenticationServiceConfiguration.Type,SsoAuthenticationServiceFactory> factories;

	public SsoAuthenticationServiceFactoryRegistry(SsoFactoryBinding... bindings) {
		factories = new HashMap<AdministratorSsoAuthenticationServiceConfiguration.Type,SsoAuthenticationServiceFactory>();
		registerAll(bindings);
	}

	@Override
	public AuthenticationService create(AdministratorSsoAuthenticationServiceConfiguration administratorConfiguration) throws SsoOperationException {
		SsoAuthenticationServiceFactory factory = factories.get(administratorConfiguration.getType());
		try
		{
			if( factory == null )
			{
				throw new UnsupportedSsoConfigurationException( administratorConfiguration );
			}
		}
		catch( SsoOperationException ee )
		{
			// An exception is rethrown as it is if its class, or its direct superclass, has the
			// same name as SsoOperationException. A class two or more levels below it is passed
			// through SsoOperationException.wrap first.
			throw SsoOperationException.class.getName().equals( ee.getClass().getName() ) || SsoOperationException.class.getName().equals( ee.getClass().getSuperclass().getName() ) ? ee : SsoOperationException.wrap( ee );
		}
		return factory.create( administratorConfiguration );
	}

	@Override
	public String toString() {
		return prefix + factories + "}";
	}

	private void registerAll(SsoFactoryBinding[] bindings) {
		String lastMessage = AuthenticationService.OperationException.getLastMessage();
		for( SsoFactoryBinding binding : bindings )
		{
			factories.put(binding.type, binding.factory);
			if( lastMessage != null )
			{
				break;
			}
		}
	}

	private static final String prefix;
	static {
		// the text is stored XOR-encoded and decoded once on class load
		char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			int key;
			switch( index % 7 )
			{
				case 0: key = 36; break;
				case 1: key = 46; break;
				case 2: key = 72; break;
				case 3: key = 25; break;
				case 4: key = 32; break;
				case 5: key = 28; break;
				default: key = 99; break;
			}
			chars[index] = (char)(chars[index] ^ (43 ^ key));
			index++;
		}
		while( index < chars.length );
		prefix = new String(chars).intern();
	}
}
