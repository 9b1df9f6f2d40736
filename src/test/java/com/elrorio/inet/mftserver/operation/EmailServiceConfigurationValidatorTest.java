package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EmailServiceConfigurationValidatorTest {

    @Test
    public void aConnectionNeedsAHostAPortInRangeAndATypeAndTheSenderMustBeValid() {
        assertTrue(EmailServiceConfigurationValidator.isValidConnection("localhost", 587, "START_TLS"));
        assertTrue(EmailServiceConfigurationValidator.isValidConnection("localhost", 65535, "SSL"));
        assertFalse(EmailServiceConfigurationValidator.isValidConnection("localhost", 65536, "SSL"));
        assertFalse(EmailServiceConfigurationValidator.isValidConnection("localhost", 0, "SSL"));
        assertFalse(EmailServiceConfigurationValidator.isValidConnection(null, 25, "SSL"));
        assertFalse(EmailServiceConfigurationValidator.isValidConnection("localhost", 25, ""));

        assertTrue(EmailServiceConfigurationValidator.isValidAddress("mft@example.com (MFT)"));
        assertFalse(EmailServiceConfigurationValidator.isValidAddress("mft@@example.com"));
        assertFalse(EmailServiceConfigurationValidator.isValidAddress(null));
    }
}
