package com.elrorio.inet.gateway.adapter.web.protocol.marshaling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

public class PasswordAwareConfigurationMixInTest {

    /** A configuration marshalled with the mix-in takes its password from a request but never writes it into a reply. */
    @Test
    public void passwordIsWriteOnly() throws Exception {
        ObjectMapper mapper = new ObjectMapper()
                .addMixIn(EmailServiceConfiguration.class, PasswordAwareConfigurationMixIn.class);

        EmailServiceConfiguration read = mapper.readValue(
                "{\"username\":\"mailer\",\"password\":\"s3cret\"}", EmailServiceConfiguration.class);
        assertEquals("mailer", read.getUsername());
        assertEquals("s3cret", read.getPassword());

        String written = mapper.writeValueAsString(read);
        assertTrue(written, written.contains("\"username\":\"mailer\""));
        assertFalse(written, written.contains("password"));
        assertFalse(written, written.contains("s3cret"));
    }
}
