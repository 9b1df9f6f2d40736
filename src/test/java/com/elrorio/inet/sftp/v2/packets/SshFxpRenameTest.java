package com.elrorio.inet.sftp.v2.packets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SshFxpRenameTest {

    @Test
    public void keepsTheOldPathBeforeTheNewPathOnTheWire() throws Exception {
        byte[] body = {0, 0, 0, 9, 0, 0, 0, 1, 'a', 0, 0, 0, 2, 'b', 'c'};
        SshFxpRename rename = (SshFxpRename) SshFxpRename.readFrom(new ByteArrayInputStream(body));
        assertEquals(9, rename.getId());
        assertEquals("a", rename.getOldPath());
        assertEquals("bc", rename.getNewPath());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        rename.writeTo(out);
        assertArrayEquals(new byte[] {18, 0, 0, 0, 9, 0, 0, 0, 1, 'a', 0, 0, 0, 2, 'b', 'c'}, out.toByteArray());
    }
}
