package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// isValid2 is left out: EmailServiceConfiguration can't initialize here (LinkExpiresRange).
public class EmailValidatorTest {

    @Test
    public void serverNeedsHostPortInRangeAndATypeAndSenderAnAddress() {
        assertTrue(EmailValidator.isValidServer("localhost", 587, "starttls"));
        assertFalse(EmailValidator.isValidServer("localhost", 70000, "starttls"));
        assertFalse(EmailValidator.isValidServer("localhost", -1, "starttls"));
        assertFalse(EmailValidator.isValidServer("localhost", 587, ""));
        assertFalse(EmailValidator.isValidServer(null, 587, "starttls"));

        assertTrue(EmailValidator.isValidAddress("\"MFT\" <mft@example.com>"));
        assertFalse(EmailValidator.isValidAddress("mft@localhost"));
        assertFalse(EmailValidator.isValidAddress(null));
    }
}
