package com.elrorio.inet.sftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.sftp.packets.SshFxpStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SftpPacketTest {

    @Test
    public void readsAPacketBodyThroughTheClassFactoryAndWritesTypeAndIdFirst() throws Exception {
        SshFxpStatus status = (SshFxpStatus) SftpPacket.readFrom(
                new ByteArrayInputStream(new byte[] {(byte) 0xFF, 0, 0, 1, 0, 0, 0, 2}), SshFxpStatus.class);
        assertEquals(0xFF000001L, status.getId());
        assertEquals(2, status.getCode());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        status.writeTo(out);
        assertArrayEquals(new byte[] {101, (byte) 0xFF, 0, 0, 1, 0, 0, 0, 2}, out.toByteArray());
    }

    @Test
    public void wrapsAMissingFactoryAndAFailingReadInAnSftpException() {
        try {
            SftpPacket.readFrom(new ByteArrayInputStream(new byte[0]), String.class);
            fail("String has no readFrom");
        } catch (SftpException expected) {
            assertTrue(expected.getException() instanceof NoSuchMethodException);
        }
        try {
            SftpPacket.readFrom(new ByteArrayInputStream(new byte[] {0, 0}), SshFxpStatus.class);
            fail("truncated packet read");
        } catch (SftpException expected) {
            // the message names what the packet factory threw
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("java.io.EOFException"));
        }
    }
}
