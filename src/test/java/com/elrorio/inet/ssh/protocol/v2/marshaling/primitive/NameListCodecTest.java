package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.opensaml.DefaultBootstrap;

import com.elrorio.inet.mft.subsystems.authentication.sso.SamlResponseParser;

public class NameListCodecTest {

    @Test
    public void writesALengthPrefixedCommaList() throws Exception {
        List<String> names = Arrays.asList("aes128-ctr", "hmac-sha2-256", "none");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        NameListCodec.writeUsAsciiValue(names, out);

        byte[] wire = out.toByteArray();
        assertArrayEquals(new byte[] {0, 0, 0, 29}, Arrays.copyOf(wire, 4));
        assertEquals("aes128-ctr,hmac-sha2-256,none", new String(wire, 4, wire.length - 4, "US-ASCII"));
    }

    @Test
    public void parsesAnEmptyListAndTrimsNames() {
        assertEquals(Collections.emptyList(), NameListCodec.parse(""));
        assertEquals(Arrays.asList("ssh-rsa", "ssh-ed25519"), NameListCodec.parse("ssh-rsa, ssh-ed25519"));
        assertEquals("", NameListCodec.format(Collections.<String>emptyList()));
    }

    @Test
    public void keepsWholeListsAfterAnSsoResponseIsParsed() throws Exception {
        DefaultBootstrap.bootstrap();
        String xml = "<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" ID=\"r1\" Version=\"2.0\""
                + " IssueInstant=\"2026-12-17T00:00:00Z\"/>";
        SamlResponseParser.parseResponse(Base64.getEncoder().encodeToString(xml.getBytes("UTF-8")));

        List<String> names = Arrays.asList("curve25519-sha256", "diffie-hellman-group14-sha256");
        assertEquals("curve25519-sha256,diffie-hellman-group14-sha256", NameListCodec.format(names));
        assertEquals("curve25519-sha256,diffie-hellman-group14-sha256", NameListCodec.format(names));
        assertEquals(names, NameListCodec.parse("curve25519-sha256,diffie-hellman-group14-sha256"));
    }
}
