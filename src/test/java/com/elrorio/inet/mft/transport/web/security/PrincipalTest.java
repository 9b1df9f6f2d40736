package com.elrorio.inet.mft.transport.web.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PrincipalTest {

    @Test
    public void isEqualOnlyForTheSameDomainAndUsername() {
        Principal principal = new Principal("sales", "bob");
        assertEquals(principal, new Principal("sales", "bob"));
        assertEquals(principal.hashCode(), new Principal("sales", "bob").hashCode());
        assertNotEquals(principal, new Principal("sales", "Bob"));
        assertNotEquals(principal, new Principal("support", "bob"));
        assertFalse(principal.equals(null));
        assertFalse(principal.equals("sales/bob"));
    }

    @Test
    public void needsADomainNameButAcceptsAnEmptyUsername() {
        assertEquals("", new Principal("sales", "").username);
        try {
            new Principal("", "bob");
            fail("empty domain");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new Principal(null, "bob");
            fail("null domain");
        } catch (NullPointerException expected) {
        }
        try {
            new Principal("sales", null);
            fail("null username");
        } catch (NullPointerException expected) {
        }
    }
}
