package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

// isValidConfiguration is left out: EmailServiceConfiguration can't initialize here (LinkExpiresRange).
public class EmailServiceValidatorTest {

    @Test
    public void connectionNeedsHostPortInRangeAndAType() {
        assertTrue(EmailServiceValidator.isValidConnection("localhost", 1, "ssl"));
        assertTrue(EmailServiceValidator.isValidConnection("localhost", 65535, "ssl"));
        assertFalse(EmailServiceValidator.isValidConnection("localhost", 0, "ssl"));
        assertFalse(EmailServiceValidator.isValidConnection("localhost", 65536, "ssl"));
        assertFalse(EmailServiceValidator.isValidConnection(null, 25, "ssl"));
        assertFalse(EmailServiceValidator.isValidConnection("localhost", 25, ""));
        assertFalse(EmailServiceValidator.isValidConnection("localhost", 25, null));
    }

    @Test
    public void everyAllowedSenderMustBeAnAddress() {
        assertTrue(EmailServiceValidator.areValidSenders(Arrays.asList("a@example.com", "Ops <ops@example.org>")));
        assertFalse(EmailServiceValidator.areValidSenders(Arrays.asList("a@example.com", "not-an-address")));
        assertTrue(EmailServiceValidator.areValidSenders(Collections.emptyList()));
        assertTrue(EmailServiceValidator.areValidSenders(null));
        assertFalse(EmailServiceValidator.isValidAddress(null));
    }
}
