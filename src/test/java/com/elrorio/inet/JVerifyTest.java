package com.elrorio.inet;

import static org.junit.Assert.fail;

import org.junit.Test;

public class JVerifyTest {

    private static JVerify verifier(String email, int level) {
        JVerify verify = new JVerify();
        verify.setEmail(email);
        verify.setVerification(level);
        verify.setNameServer("127.0.0.1");
        verify.setTimeout(1000);
        return verify;
    }

    @Test
    public void aWellFormedAddressPassesTheSyntaxCheck() throws Exception {
        verifier("someone@example.com", JVerify.SYNTAX).verify();
    }

    @Test(expected = InvalidSyntaxException.class)
    public void aMalformedAddressFailsTheSyntaxCheck() throws Exception {
        verifier("someone.example.com", JVerify.SYNTAX).verify();
    }

    @Test
    public void aDeniedDomainIsRefusedBeforeAnyLookup() throws Exception {
        JVerify verify = verifier("someone@Example.com", JVerify.DOMAIN);
        verify.addDenyDomain("example.COM");
        try {
            verify.verify();
            fail("a denied domain must be refused");
        } catch (DeniedDomainException denied) {
            // refused from the deny list, no name server asked
        }
    }
}
