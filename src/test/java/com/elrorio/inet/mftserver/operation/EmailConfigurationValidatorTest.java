package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EmailConfigurationValidatorTest {

    @Test
    public void checksHostPortAndConnectionType() {
        assertTrue(EmailConfigurationValidator.isValidServerSettings("localhost", 65535, "ssl"));
        assertFalse(EmailConfigurationValidator.isValidServerSettings(null, 25, "ssl"));
        assertFalse(EmailConfigurationValidator.isValidServerSettings("localhost", 0, "ssl"));
        assertFalse(EmailConfigurationValidator.isValidServerSettings("localhost", 65536, "ssl"));
        assertFalse(EmailConfigurationValidator.isValidServerSettings("localhost", 25, ""));
        assertFalse(EmailConfigurationValidator.isValidServerSettings("localhost", 25, null));
    }

    @Test
    public void checksTheSenderAddress() {
        assertTrue(EmailConfigurationValidator.isValidEmailAddress("mft@example.com"));
        assertFalse(EmailConfigurationValidator.isValidEmailAddress("no-at-sign"));
        assertFalse(EmailConfigurationValidator.isValidEmailAddress("a@b@example.com"));
        assertFalse(EmailConfigurationValidator.isValidEmailAddress(null));
    }
}
