package com.elrorio.inet.sftp.packets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SshFxpLstatTest {

    @Test
    public void writesTypeIdAndPathAndReadsTheBodyBack() throws Exception {
        SshFxpLstat lstat = (SshFxpLstat) SshFxpLstat.readFrom(
                new ByteArrayInputStream(new byte[] {0, 0, 0, 5, 0, 0, 0, 2, '/', 'a'}));
        assertEquals(5, lstat.getId());
        assertEquals("/a", lstat.getPath());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        lstat.writeTo(out);
        assertArrayEquals(new byte[] {7, 0, 0, 0, 5, 0, 0, 0, 2, '/', 'a'}, out.toByteArray());
    }
}
