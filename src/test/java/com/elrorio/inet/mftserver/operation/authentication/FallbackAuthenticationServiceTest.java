package com.elrorio.inet.mftserver.operation.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService.InvalidCredentialsException;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService.OperationException;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService.UnsupportedCredentialsTypeException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FallbackAuthenticationServiceTest {

    private static final AuthenticationCredentials CREDENTIALS = new PasswordCredentials("bob", "secret");

    private final List<String> calls = new ArrayList<String>();

    private static AdministratorAuthenticationServiceConfiguration configuration() {
        return new AdministratorAuthenticationServiceConfiguration("admin", UsernameConversionType.values()[0]) {
            @Override
            public Configuration copy() {
                return this;
            }
        };
    }

    private AuthenticationService failing(final String name, final OperationException error) {
        return credentials -> {
            assertSame(CREDENTIALS, credentials);
            calls.add(name);
            throw error;
        };
    }

    private AuthenticationFailureException authenticate(AuthenticationService primary, AuthenticationService fallback) {
        try {
            new FallbackAuthenticationService(configuration(), primary, fallback).authenticate(CREDENTIALS);
            fail("authentication must fail");
            return null;
        } catch (AuthenticationFailureException e) {
            return e;
        }
    }

    @Test
    public void asksTheFallbackWhenThePrimaryRejectsOrCannotHandleTheCredentials() {
        AuthenticationFailureException rejected = authenticate(
                failing("primary", new InvalidCredentialsException(CREDENTIALS)),
                failing("fallback", new InvalidCredentialsException(CREDENTIALS)));
        assertEquals(CredentialsFailureException.class, rejected.getClass());
        assertSame(CREDENTIALS, ((CredentialsFailureException) rejected).credentials);

        AuthenticationFailureException unsupported = authenticate(
                failing("primary", new UnsupportedCredentialsTypeException(CREDENTIALS)),
                failing("fallback", new UnsupportedCredentialsTypeException(CREDENTIALS)));
        assertEquals(UnsupportedCredentialsFailureException.class, unsupported.getClass());
        assertSame(CREDENTIALS, ((UnsupportedCredentialsFailureException) unsupported).credentials);

        assertEquals(Arrays.asList("primary", "fallback", "primary", "fallback"), calls);
    }

    @Test
    public void doesNotFallBackWhenThePrimaryFailsForAnotherReason() {
        OperationException broken = new OperationException("directory down");
        AuthenticationFailureException failure = authenticate(failing("primary", broken),
                failing("fallback", new InvalidCredentialsException(CREDENTIALS)));
        assertEquals(AuthenticationFailureException.class, failure.getClass());
        assertSame(broken, failure.getCause());
        assertEquals("directory down", failure.getMessage());
        assertEquals(Arrays.asList("primary"), calls);
    }

    @Test
    public void reportsTheFallbackErrorWhenTheFallbackFailsOtherwise() {
        OperationException broken = new OperationException("timeout");
        AuthenticationFailureException failure = authenticate(
                failing("primary", new UnsupportedCredentialsTypeException(CREDENTIALS)), failing("fallback", broken));
        assertSame(broken, failure.getCause());
        assertEquals(Arrays.asList("primary", "fallback"), calls);
    }
}
