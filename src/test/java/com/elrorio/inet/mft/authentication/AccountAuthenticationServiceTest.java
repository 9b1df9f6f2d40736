package com.elrorio.inet.mft.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.FindAccountRequest;
import com.elrorio.inet.protocol.PasswordAuthenticationRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AccountAuthenticationServiceTest {

    private static Class<?> refusal(Domain domain, String login) {
        try {
            new PasswordAuthenticationRequest(domain, login, "secret").fire();
            fail("the login was accepted");
            return null;
        } catch (PasswordAuthenticationRequest.VerificationException e) {
            return e.getClass();
        }
    }

    @Test
    public void refusesALoginWithoutAnAuthenticationServiceAndAnUnknownAccountAsBadCredentials() {
        Domain domain = new Domain("sales", "");
        try {
            assertEquals(PasswordAuthenticationRequest.VerificationException.class, refusal(domain, "alice"));

            List<String> lookedUp = new ArrayList<>();
            domain.bind(FindAccountRequest.class,
                    (FindAccountRequest.Handler) request -> lookedUp.add(request.getAccountName()));
            new AccountAuthenticationService(domain);
            assertEquals(PasswordAuthenticationRequest.InvalidCredentialsException.class, refusal(domain, "ghost"));
            assertEquals("[ghost]", lookedUp.toString());
        } finally {
            domain.destroy();
        }
    }
}
