package com.elrorio.inet.ssh.mac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.ssh.util.SshInstantiationException;

import java.util.NoSuchElementException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class SshMacFactoryTest {

    private static final String NAME = "test-hmac-sha1";

    @Test
    public void buildsARegisteredMacKeyedWithTheGivenKey() throws Exception {
        SshMacFactory factory = SshMacFactory.getInstance();
        factory.registerMac(NAME, "HmacSHA1", 20);
        assertTrue(factory.containsMac(NAME));
        assertEquals(20, factory.getKeyLength(NAME));

        byte[] key = "0123456789abcdefghij".getBytes("US-ASCII");
        byte[] data = "packet".getBytes("US-ASCII");
        Mac reference = Mac.getInstance("HmacSHA1");
        reference.init(new SecretKeySpec(key, "HmacSHA1"));
        assertArrayEquals(reference.doFinal(data), factory.getMac(NAME, key).doFinal(data));

        factory.registerMac("test-broken", "HmacNoSuchThing", 20);
        try {
            factory.getMac("test-broken", key);
            fail("an unknown JCE algorithm must be refused");
        } catch (SshInstantiationException expected) {
            // wrapped JCE failure
        }
    }

    @Test
    public void refusesUnknownMacNamesAndKeepsTheDefaultFirst() throws Exception {
        SshMacFactory factory = SshMacFactory.getInstance();
        try {
            factory.getKeyLength("no-such-mac");
            fail();
        } catch (NoSuchElementException expected) {
            // unknown
        }
        try {
            factory.getMac("no-such-mac", new byte[20]);
            fail();
        } catch (NoSuchElementException expected) {
            // unknown
        }
        try {
            factory.setDefaultIncoming("no-such-mac");
            fail();
        } catch (NoSuchElementException expected) {
            // unknown
        }
        try {
            factory.setDefaultOutgoing("no-such-mac");
            fail();
        } catch (NoSuchElementException expected) {
            // unknown
        }

        factory.registerMac(NAME, "HmacSHA1", 20);
        String outgoing = factory.getOutgoingMacs()[0];
        String incoming = factory.getIncomingMacs()[0];
        try {
            factory.setDefaultOutgoing(NAME);
            assertEquals(NAME, factory.getOutgoingMacs()[0]);
            factory.setDefaultIncoming(NAME);
            assertEquals(NAME, factory.getIncomingMacs()[0]);
        } finally {
            factory.setDefaultOutgoing(outgoing);
            factory.setDefaultIncoming(incoming);
        }
    }
}
