package com.elrorio.inet.synchronizer.operation.email;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration.ConnectionType;
import com.elrorio.util.net.TransportAddress;

import org.junit.Test;

public class EmailConfigurationValidatorTest {

    private static boolean valid(TransportAddress address, String username, String password, String sender) {
        // filled the way unmarshalling fills it
        EmailServiceConfiguration configuration = new EmailServiceConfiguration();
        configuration.setAddress(address);
        configuration.setConnectionType(ConnectionType.PLAIN);
        configuration.setUsername(username);
        configuration.setPassword(password);
        configuration.setSender(sender);
        return EmailConfigurationValidator.isValid(configuration);
    }

    @Test
    public void needsAnAddressCredentialsWithinLimitsAndASender() {
        TransportAddress smtp = new TransportAddress("localhost", 25);
        String limit = "u".repeat(256);
        assertTrue(valid(smtp, limit, limit, "mft@example.com"));
        assertTrue(valid(smtp, null, null, "MFT <mft@example.com>"));

        assertFalse(valid(smtp, limit + "u", null, "mft@example.com"));
        assertFalse(valid(smtp, null, limit + "p", "mft@example.com"));
        assertFalse(valid(smtp, null, null, "mft"));
        assertFalse(valid(smtp, null, null, null));
        assertFalse(valid(new TransportAddress("", 25), null, null, "mft@example.com"));
        assertFalse(valid(new TransportAddress("localhost", 70000), null, null, "mft@example.com"));
        assertFalse(valid(null, null, null, "mft@example.com"));
    }
}
