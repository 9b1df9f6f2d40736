package com.elrorio.inet.ssh.keyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.NoSuchElementException;

import org.junit.Test;

public class SshKexAlgorithmFactoryTest {

    @Test
    public void refusesUnknownAlgorithms() throws Exception {
        SshKexAlgorithmFactory factory = SshKexAlgorithmFactory.getInstance();
        assertFalse(factory.containsKexAlgorithm("no-such-kex"));
        try {
            factory.getKexAlgorithm("no-such-kex", null);
            fail();
        } catch (NoSuchElementException expected) {
            // unknown
        }
        try {
            factory.setDefaultAlgorithm("no-such-kex");
            fail();
        } catch (NoSuchElementException expected) {
            // unknown
        }
    }

    @Test
    public void listsTheDefaultAlgorithmFirst() {
        SshKexAlgorithmFactory factory = SshKexAlgorithmFactory.getInstance();
        factory.registerKexAlgorithm("test-kex", SshKexAlgorithm.class.getName());
        assertTrue(factory.containsKexAlgorithm("test-kex"));
        String previous = factory.getAlgorithms()[0];
        try {
            factory.setDefaultAlgorithm("test-kex");
            String[] names = factory.getAlgorithms();
            assertEquals("test-kex", names[0]);
            assertTrue(java.util.Arrays.asList(names).contains(previous));
        } finally {
            factory.setDefaultAlgorithm(previous);
        }
        assertEquals(previous, factory.getAlgorithms()[0]);
    }
}
