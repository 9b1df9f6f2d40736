package com.elrorio.inet.sftp.v4.packets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SshFxpStat2Test {

    /** A version 4 stat request is written as type, id, path, then the wanted attribute flags, and reads back the same. */
    @Test
    public void writesTheAttributeFlagsAfterThePath() throws Exception {
        AttributePresenceFlags2 flags = new AttributePresenceFlags2();
        flags.setSizePresent();
        flags.setModifyTimePresent();
        SshFxpStat2 stat = new SshFxpStat2("/a", flags);
        stat.setId(5);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        stat.writeTo(out);
        byte[] bytes = out.toByteArray();
        assertArrayEquals(new byte[] {17, 0, 0, 0, 5, 0, 0, 0, 2, '/', 'a', 0, 0, 0, 0x21}, bytes);

        SshFxpStat2 read = (SshFxpStat2) SshFxpStat2.readFrom(new ByteArrayInputStream(bytes, 1, bytes.length - 1));
        assertEquals(5, read.getId());
        assertEquals("/a", read.getPath());
        assertTrue(read.getFlags().isModifyTimePresent());
    }
}
