package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.AdministratorRepository;
import com.elrorio.inet.synchronizer.operation.authentication.AuthenticationException;
import com.elrorio.inet.synchronizer.operation.authentication.Authenticator;
import com.elrorio.inet.synchronizer.operation.authentication.InvalidCredentialsException;
import com.elrorio.inet.synchronizer.operation.authentication.UnsupportedCredentialsException;
import com.elrorio.inet.synchronizer.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.synchronizer.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Preconditions;

public class PasswordAuthenticator implements Authenticator
{

    private final AdministratorRepository validator;
    private static Preconditions[] flags;

    static
    {
        if (getFlags() == null)
            setFlags(new Preconditions[5]);
    }

    public PasswordAuthenticator( AdministratorRepository validator )
    {
        Preconditions.requireNonNull(validator);
        this.validator = validator;
    }

    @Override
    public String authenticate( AuthenticationCredentials credentials ) throws AuthenticationException
    {
        Preconditions[] currentFlags = getFlags();
        requirePasswordCredentials(credentials);

        String username;
        try
        {
            PasswordCredentials passwordCredentials = (PasswordCredentials) credentials;

            try
            {
                if (false == validator.authenticate(passwordCredentials.username, passwordCredentials.password))
                    throw new InvalidCredentialsException(credentials);
            }
            catch( Exception e )
            {
                throw passThrough(e);
            }

            username = passwordCredentials.username;
        }
        catch( Exception e )
        {
            throw AuthenticationException.wrap(e);
        }

        if (currentFlags == null)
            Preconditions.setMessage("");

        return username;
    }

    private void requirePasswordCredentials( AuthenticationCredentials credentials ) throws UnsupportedCredentialsException
    {
        if (false == credentials instanceof PasswordCredentials)
            throw new UnsupportedCredentialsException(credentials);
    }

    public static void setFlags( Preconditions[] newFlags )
    {
        flags = newFlags;
    }

    public static Preconditions[] getFlags()
    {
        return flags;
    }

    private static Exception passThrough( Exception e )
    {
        return e;
    }
}
