package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class EmailConfigValidatorTest {

    @Test
    public void hostConfigNeedsAHostAPortInRangeAndAConnectionType() {
        assertTrue(EmailConfigValidator.isValidHostConfig("localhost", 1, "SSL"));
        assertTrue(EmailConfigValidator.isValidHostConfig("localhost", 65535, "SSL"));
        assertFalse(EmailConfigValidator.isValidHostConfig("localhost", 0, "SSL"));
        assertFalse(EmailConfigValidator.isValidHostConfig("localhost", 65536, "SSL"));
        assertFalse(EmailConfigValidator.isValidHostConfig(null, 25, "SSL"));
        assertFalse(EmailConfigValidator.isValidHostConfig("localhost", 25, ""));
        assertFalse(EmailConfigValidator.isValidHostConfig("localhost", 25, null));
    }

    @Test
    public void everyAllowedSenderMustBeAValidAddress() {
        assertTrue(EmailConfigValidator.isValidSender("\"MFT\" <mft@example.com>"));
        assertFalse(EmailConfigValidator.isValidSender("mft@example"));
        assertFalse(EmailConfigValidator.isValidSender(null));

        assertTrue(EmailConfigValidator.areValidSenders(Arrays.asList("a@example.com", "b@example.org")));
        assertFalse(EmailConfigValidator.areValidSenders(Arrays.asList("a@example.com", "b@")));
        assertTrue(EmailConfigValidator.areValidSenders(Collections.<String>emptyList()));
        assertTrue(EmailConfigValidator.areValidSenders(null));
    }
}
