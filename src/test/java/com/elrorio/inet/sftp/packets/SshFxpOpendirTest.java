package com.elrorio.inet.sftp.packets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SshFxpOpendirTest {

    @Test
    public void readsIdThenPathAndWritesTheOpendirTypeFirst() throws Exception {
        SshFxpOpendir opendir = (SshFxpOpendir) SshFxpOpendir.readFrom(
                new ByteArrayInputStream(new byte[] {0, 0, 1, 2, 0, 0, 0, 3, '/', 'u', 'p'}));
        assertEquals(258, opendir.getId());
        assertEquals("/up", opendir.getPath());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        opendir.writeTo(out);
        assertArrayEquals(new byte[] {11, 0, 0, 1, 2, 0, 0, 0, 3, '/', 'u', 'p'}, out.toByteArray());
    }
}
