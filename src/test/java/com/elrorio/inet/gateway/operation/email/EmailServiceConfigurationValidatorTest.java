package com.elrorio.inet.gateway.operation.email;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

import org.junit.Test;

public class EmailServiceConfigurationValidatorTest {

    private static String repeat(char c, int count) {
        char[] chars = new char[count];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    private static boolean valid(TransportAddress address, String username, String password, String sender) {
        EmailServiceConfiguration config = new EmailServiceConfiguration();
        config.setAddress(address);
        config.setUsername(username);
        config.setPassword(password);
        config.setSender(sender);
        return EmailServiceConfigurationValidator.isValid(config);
    }

    @Test
    public void needsAnAcceptableAddressAValidSenderAndCredentialsOfAtMost256Chars() {
        TransportAddress smtp = new TransportAddress("localhost", 25);
        assertTrue(valid(smtp, null, null, "mft@example.com"));
        assertTrue(valid(smtp, repeat('u', 256), repeat('p', 256), "\"MFT\" <mft@example.com>"));

        assertFalse(valid(smtp, repeat('u', 257), "pw", "mft@example.com"));
        assertFalse(valid(smtp, "user", repeat('p', 257), "mft@example.com"));
        assertFalse(valid(smtp, null, null, "mft.example.com"));
        assertFalse(valid(smtp, null, null, null));
        assertFalse(valid(new TransportAddress("localhost", 70000), null, null, "mft@example.com"));
        assertFalse(valid(new TransportAddress("", 25), null, null, "mft@example.com"));
        assertFalse(valid(null, null, null, "mft@example.com"));
    }
}
