package com.elrorio.inet.sftp.packets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SftpFileAttributesTest {

    private static byte[] wire(SftpFileAttributes attrs) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        attrs.writeTo(out);
        return out.toByteArray();
    }

    @Test
    public void writesOnlyTheFieldsThatWereSetBehindTheirFlags() throws Exception {
        assertArrayEquals(new byte[] {0, 0, 0, 0}, wire(new SftpFileAttributes()));

        SftpFileAttributes size = new SftpFileAttributes();
        size.setSize(0x0102030405L);
        assertArrayEquals(new byte[] {0, 0, 0, 1, 0, 0, 0, 1, 2, 3, 4, 5}, wire(size));

        SftpFileAttributes times = new SftpFileAttributes();
        times.setMtime(0xFFFFFFFFL);
        assertArrayEquals(new byte[] {0, 0, 0, 8, 0, 0, 0, 0, -1, -1, -1, -1}, wire(times));
    }

    @Test
    public void setFieldsSurviveTheWireAndExtensionsAreRead() throws Exception {
        SftpFileAttributes attrs = new SftpFileAttributes();
        attrs.setSize(5000000000L);
        attrs.setUid(1000);
        attrs.setGid(100);
        attrs.setAtime(1700000000L);
        attrs.setMtime(1700000001L);

        SftpFileAttributes back = SftpFileAttributes.readFrom(new ByteArrayInputStream(wire(attrs)));
        assertEquals(5000000000L, back.getSize());
        assertEquals(1000, back.getUid());
        assertEquals(100, back.getGid());
        assertEquals(1700000000L, back.getAtime());
        assertEquals(1700000001L, back.getMtime());
        assertFalse(back.getFlags().isExtendedPresent());

        // uid/gid 5/6 and one extension "ab" = {7, 8}
        SftpFileAttributes ext = SftpFileAttributes.readFrom(new ByteArrayInputStream(new byte[] {
            (byte) 0x80, 0, 0, 2, 0, 0, 0, 5, 0, 0, 0, 6, 0, 0, 0, 1, 0, 0, 0, 2, 'a', 'b', 0, 0, 0, 2, 7, 8}));
        assertEquals(5, ext.getUid());
        assertEquals(6, ext.getGid());
        assertFalse(ext.getFlags().isSizePresent());
        assertFalse(ext.getFlags().isPermissionsPresent());
        assertTrue(ext.getFlags().isExtendedPresent());
        assertArrayEquals(new byte[] {7, 8}, ext.getExtension("ab"));
    }
}
