package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TokenCredentials;
import com.elrorio.util.ApplicationMarker;

import java.util.Scanner;

@ApplicationMarker
public class TestAuthenticationService implements AuthenticationService {

	@Override
	public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
		try
		{
			if( credentials instanceof PasswordCredentials )
			{
				return authenticate((PasswordCredentials)credentials);
			}
		}
		catch( AuthenticationService.OperationException ee )
		{
			throw AuthenticationService.OperationException.wrap( ee );
		}
		try
		{
			if( credentials instanceof TokenCredentials )
			{
				return authenticate((TokenCredentials)credentials);
			}
		}
		catch( AuthenticationService.OperationException ee )
		{
			throw AuthenticationService.OperationException.wrap( ee );
		}
		throw new UnsupportedCredentialsTypeException(credentials);
	}

	private AuthenticationResult authenticate(PasswordCredentials credentials) throws OperationException {
		assertPasswordValid(credentials.username, credentials.password, credentials);
		return new AuthenticationResult(credentials.username,null);
	}

	private AuthenticationResult authenticate(TokenCredentials credentials) throws OperationException {
		try
		{
			Scanner scanner = new Scanner( credentials.token ).useDelimiter( ":" );
			String user = scanner.next();
			assertPasswordValid( user, scanner.skip( ":" ).nextLine(), credentials );
			return new AuthenticationResult( user, null );
		}
		catch( AuthenticationService.InvalidCredentialsException ee )
		{
			throw ee;
		}
		catch (Exception ignored)	//NOSONAR
		{
			throw new InvalidCredentialsException( credentials );
		}
	}

	private void assertPasswordValid(String user, String password, AuthenticationCredentials credentials) throws InvalidCredentialsException {
		try
		{
			if( !user.equals( password ) )
			{
				throw new InvalidCredentialsException( credentials );
			}
		}
		catch( AuthenticationService.InvalidCredentialsException ee )
		{
			throw ee;
		}
	}

}
