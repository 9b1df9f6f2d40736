package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;

public class UnavailableSsoAuthenticationServiceFactory implements SsoAuthenticationServiceFactory {

	@Override
	public AuthenticationService create(AdministratorSsoAuthenticationServiceConfiguration administratorConfiguration) {
		return UnavailableSsoAuthenticationServiceFactory::unsupported;
	}

	private static AuthenticationResult unsupported(AuthenticationCredentials credentials) throws AuthenticationService.OperationException {
		throw new AuthenticationService.OperationException( message );
	}

	private static final String message;
	static {
		// the text is stored XOR-encoded and decoded once on class load
		char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			int key;
			switch( index % 7 )
			{
				case 0: key = 68; break;
				case 1: key = 48; break;
				case 2: key = 21; break;
				case 3: key = 124; break;
				case 4: key = 77; break;
				case 5: key = 82; break;
				default: key = 80; break;
			}
			chars[index] = (char)(chars[index] ^ (71 ^ key));
			index++;
		}
		while( index < chars.length );
		message = new String(chars).intern();
	}
}
