package com.elrorio.inet.synchronizer.operation.email;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.util.net.TransportAddress;

import org.junit.Test;

public class EmailValidatorTest {

    private static boolean valid(TransportAddress address, String username, String password, String sender) {
        EmailServiceConfiguration configuration = new EmailServiceConfiguration();
        configuration.setAddress(address);
        configuration.setUsername(username);
        configuration.setPassword(password);
        configuration.setSender(sender);
        return EmailValidator.isValid(configuration);
    }

    @Test
    public void checksTheServerAddressCredentialLengthsAndSender() {
        TransportAddress smtp = new TransportAddress("localhost", 25);
        String limit = "u".repeat(256);
        assertTrue(valid(smtp, limit, limit, "Reports <reports@example.com>"));
        assertTrue(valid(smtp, null, null, "reports@example.com"));

        assertFalse(valid(null, null, null, "reports@example.com"));
        assertFalse(valid(new TransportAddress("localhost", 65536), null, null, "reports@example.com"));
        assertFalse(valid(smtp, limit + "u", null, "reports@example.com"));
        assertFalse(valid(smtp, null, limit + "u", "reports@example.com"));
        assertFalse(valid(smtp, null, null, "reports@localhost"));
    }
}
