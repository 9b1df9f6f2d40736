package com.elrorio.inet.mft.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.common.AccountCreator;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.protocol.PasswordAuthenticationRequest;

import org.junit.Test;

public class CustomAuthenticationServiceTest {

    private static Class<?> outcome(Domain domain, String login, String password) {
        try {
            new PasswordAuthenticationRequest(domain, login, password, false).fire();
            return null;
        } catch (PasswordAuthenticationRequest.VerificationException e) {
            return e.getClass();
        }
    }

    @Test
    public void letsInWhomThePluginAcceptsAndTurnsItsRefusalsAndFailuresIntoLoginErrors() {
        Domain domain = new Domain("partners", "");
        Authentication plugin = (login, password) -> {
            if ("broken".equals(login)) {
                throw new IllegalStateException("directory offline");
            }
            return "alice".equals(login) && "s3cret".equals(password);
        };
        new CustomAuthenticationService(domain, new CustomAuthenticationService.Importer() {
            @Override
            public Authentication getAuthentication() {
                return plugin;
            }

            @Override
            public AccountCreator getAccountCreator() {
                return null;
            }
        });
        try {
            assertEquals(null, outcome(domain, "alice", "s3cret"));
            assertEquals(PasswordAuthenticationRequest.InvalidCredentialsException.class, outcome(domain, "alice", "guess"));
            assertEquals(PasswordAuthenticationRequest.VerificationException.class, outcome(domain, "broken", "x"));
        } finally {
            domain.destroy();
        }
    }

    @Test(expected = NullPointerException.class)
    public void refusesToStartWithoutAnAuthenticationPlugin() {
        new CustomAuthenticationService(new Domain("partners", ""), new CustomAuthenticationService.Importer() {
            @Override
            public Authentication getAuthentication() {
                return null;
            }

            @Override
            public AccountCreator getAccountCreator() {
                return null;
            }
        });
    }
}
