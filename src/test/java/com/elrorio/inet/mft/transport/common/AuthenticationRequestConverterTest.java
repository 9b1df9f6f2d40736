package com.elrorio.inet.mft.transport.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.PasswordAuthenticationRequest;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.CommonEventContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AuthenticationRequestConverterTest {

    private final CommonEventContext server = new CommonEventContext("server");
    private Domain domain;
    private CommonSession session;
    private AuthenticationRequestConverter converter;

    @Before
    public void setUp() {
        domain = new Domain(server, "sales", "Sales");
        Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Connection.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) { return null; }
                });
        session = new CommonSession(null, connection, false);
        converter = new AuthenticationRequestConverter(domain);
        converter.handle(new SessionCreatedEvent(server, session));
    }

    @After
    public void tearDown() {
        domain.destroy();
    }

    private String authenticate(String login, String password) {
        try {
            new PasswordAuthenticationRequest(session, login, password, false).fire();
            return "ok";
        } catch (PasswordAuthenticationRequest.VerificationException e) {
            return e.getClass().getSimpleName() + ": " + e.getMessage();
        }
    }

    @Test
    public void relaysSessionPasswordChecksToTheDomainAndPassesBackItsVerdict() {
        assertEquals("VerificationException: No authentication service found.", authenticate("bob", "pw"));

        final List<String> seen = new ArrayList<String>();
        final PasswordAuthenticationRequest.InvalidCredentialsException refusal =
                new PasswordAuthenticationRequest.InvalidCredentialsException();
        domain.bind(PasswordAuthenticationRequest.class, new PasswordAuthenticationRequest.Handler() {
            public void handle(PasswordAuthenticationRequest request) {
                seen.add(request.getLogin() + "/" + request.isAccountCreationRequested());
                if (request.getPassword().equals("pw")) {
                    request.setHandled();
                } else {
                    request.setError(refusal);
                }
            }
        });
        assertEquals("ok", authenticate("bob", "pw"));
        assertEquals("[bob/true]", seen.toString());
        try {
            new PasswordAuthenticationRequest(session, "bob", "wrong", false).fire();
            fail("wrong password accepted");
        } catch (PasswordAuthenticationRequest.VerificationException e) {
            assertSame(refusal, e);
        }
    }
}
