package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.RadiusClient;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService.OperationException;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService.UnsupportedCredentialsTypeException;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;

import org.junit.Test;

public class RadiusPasswordAuthenticationServiceTest {

    // Past the type check the service needs Time (the RADIUS timeout) and AuthenticationResult, whose
    // string tables are emptied here, so only the refusal of other credential types is tested.
    @Test
    public void refusesCredentialsThatAreNotAPassword() throws OperationException {
        AuthenticationCredentials token = new AuthenticationCredentials() { };
        try {
            RadiusClient client = RadiusClient.create(null, null, null, 0, "nas", "secret", null);
            new RadiusPasswordAuthenticationService(client, "role", UsernameConversionType.values()[0])
                    .authenticate(token);
            fail("only password credentials are supported");
        } catch (UnsupportedCredentialsTypeException e) {
            assertSame(token, e.credentials);
        }
    }
}
