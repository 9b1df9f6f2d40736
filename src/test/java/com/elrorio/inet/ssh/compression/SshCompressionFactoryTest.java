package com.elrorio.inet.ssh.compression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.ssh.util.SshInstantiationException;

import java.util.NoSuchElementException;

import org.junit.Test;

public class SshCompressionFactoryTest {

    @Test
    public void instantiatesTheRegisteredCompressionClass() throws Exception {
        SshCompressionFactory factory = SshCompressionFactory.getInstance();
        factory.registerCompression("test-plain", SshNullCompression.class.getName());
        assertTrue(factory.containsCompression("test-plain"));
        assertTrue(factory.getCompression("test-plain") instanceof SshNullCompression);

        factory.registerCompression("test-missing", "com.elrorio.inet.ssh.compression.NoSuchCompression");
        try {
            factory.getCompression("test-missing");
            fail("a class that cannot be loaded must be refused");
        } catch (SshInstantiationException expected) {
            // wrapped loading failure
        }
        try {
            factory.getCompression("no-such-compression");
            fail();
        } catch (NoSuchElementException expected) {
            // unknown
        }
    }

    @Test
    public void acceptsOnlyKnownDefaultsAndListsThemFirst() {
        SshCompressionFactory factory = SshCompressionFactory.getInstance();
        try {
            factory.setDefaultOutgoing("no-such-compression");
            fail();
        } catch (NoSuchElementException expected) {
            // unknown
        }
        try {
            factory.setDefaultIncoming("no-such-compression");
            fail();
        } catch (NoSuchElementException expected) {
            // unknown
        }
        factory.registerCompression("test-plain", SshNullCompression.class.getName());
        String outgoing = factory.getOutgoingCompressions()[0];
        String incoming = factory.getIncomingCompressions()[0];
        try {
            factory.setDefaultOutgoing("test-plain");
            assertEquals("test-plain", factory.getOutgoingCompressions()[0]);
            assertEquals(incoming, factory.getIncomingCompressions()[0]);
            factory.setDefaultIncoming("test-plain");
            assertEquals("test-plain", factory.getIncomingCompressions()[0]);
        } finally {
            factory.setDefaultOutgoing(outgoing);
            factory.setDefaultIncoming(incoming);
        }
    }
}
