package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService.OperationException;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService.UnsupportedCredentialsTypeException;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;

import org.junit.Test;

public class DatabaseAuthenticationServiceTest {

    // Past the type check the service needs JdbcUtils and AuthenticationResult, whose string tables
    // are emptied here, so only the refusal of other credential types is tested.
    @Test
    public void refusesCredentialsThatAreNotAPassword() throws OperationException {
        AuthenticationCredentials token = new AuthenticationCredentials() { };
        try {
            new DatabaseAuthenticationService("jdbc:none:test", "role", UsernameConversionType.values()[0])
                    .authenticate(token);
            fail("only password credentials are supported");
        } catch (UnsupportedCredentialsTypeException e) {
            assertSame(token, e.credentials);
        }
    }
}
