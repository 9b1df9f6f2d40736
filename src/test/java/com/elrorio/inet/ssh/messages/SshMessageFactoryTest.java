package com.elrorio.inet.ssh.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.util.SshInstantiationException;

import org.junit.Test;

public class SshMessageFactoryTest {

    @Test
    public void buildsTheRegisteredMessageClassForThePacketType() throws Exception {
        SshMessageFactory factory = SshMessageFactory.getInstance();
        factory.registerMessage(SshMessageIgnore.SSH_TYPE, SshMessageIgnore.class.getName());
        assertTrue(factory.containsMessage(SshMessageIgnore.SSH_TYPE));

        byte[] packet = new SshMessageIgnore("padding".getBytes("US-ASCII")).toByteArray();
        SshMessage message = factory.getMessage(packet, 5L);
        assertEquals(SshMessageIgnore.class, message.getClass());
        assertEquals(5L, message.getPacketNo());
        assertArrayEquals(packet, message.toByteArray());
    }

    @Test
    public void unknownTypesBecomeUnknownMessagesAndBrokenClassesAreRefused() throws Exception {
        SshMessageFactory factory = SshMessageFactory.getInstance();
        assertFalse(factory.containsMessage(new SshByte(199)));
        SshMessage unknown = factory.getMessage(new byte[] {(byte) 199, 1, 2}, 9L);
        assertEquals(SshMessageUnknown.class, unknown.getClass());
        assertEquals(new SshByte(199), unknown.getType());
        assertEquals(9L, unknown.getPacketNo());

        factory.registerMessage(new SshByte(198), String.class.getName());
        try {
            factory.getMessage(new byte[] {(byte) 198}, 1L);
            fail("a class without the message constructor must be refused");
        } catch (SshInstantiationException expected) {
            // no (byte[], long) constructor
        }
    }
}
