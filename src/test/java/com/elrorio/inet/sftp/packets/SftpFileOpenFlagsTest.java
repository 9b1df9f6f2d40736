package com.elrorio.inet.sftp.packets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.file.JFileOpenFlags;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SftpFileOpenFlagsTest {

    private static SftpFileOpenFlags read(int word) throws Exception {
        byte[] wire = {(byte) (word >>> 24), (byte) (word >>> 16), (byte) (word >>> 8), (byte) word};
        return SftpFileOpenFlags.readFrom(new ByteArrayInputStream(wire), "UTF-8");
    }

    @Test
    public void readsTheFlagsWordAndWritesItBackMappingCreationToOpenFlags() throws Exception {
        // WRITE | CREAT | TRUNC plus an unknown bit
        SftpFileOpenFlags flags = read(0x1A | 0x400);
        assertFalse(flags.reading());
        assertTrue(flags.writing());
        assertFalse(flags.appending());
        assertTrue(flags.creating());
        assertTrue(flags.truncating());
        assertFalse(flags.excl());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        flags.writeTo(out);
        assertArrayEquals(new byte[] {0, 0, 0, 0x1A}, out.toByteArray());

        JFileOpenFlags open = read(0x2D).asOpenFlags();
        assertTrue(open.append());
        assertTrue(open.openOrCreate());
        assertTrue(open.createNew());
        assertFalse(open.truncateExisting());
    }

    @Test
    public void refusesTruncateOrExclusiveWithoutCreate() throws Exception {
        for (int word : new int[] {0x10, 0x21}) {
            try {
                read(word);
                fail("accepted 0x" + Integer.toHexString(word));
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
