package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintStream;

import org.junit.Test;

public class FtpFileTest {

    @Test
    public void thePermissionStringMarksDirectoriesAndLinksAndABadSizeReadsAsZero() {
        FtpFile dir = new FtpFile("pub");
        dir.setPermission("drwxr-xr-x");
        assertTrue(dir.isDirectory());
        assertFalse(dir.isLink());
        assertEquals("drwxr-xr-x", dir.getPermission());

        FtpFile plain = new FtpFile("a.txt");
        plain.setPermission("-rw-r--r--");
        assertFalse(plain.isDirectory());
        assertFalse(plain.isLink());

        FtpFile link = new FtpFile("latest");
        link.setPermission("lrwxrwxrwx");
        assertTrue(link.isLink());

        plain.setFilesize("4096");
        assertEquals(4096L, plain.getFilesize());
        PrintStream err = System.err;
        System.setErr(new PrintStream(new java.io.ByteArrayOutputStream()));
        try {
            plain.setFilesize("4k");
        } finally {
            System.setErr(err);
        }
        assertEquals(0L, plain.getFilesize());
        plain.setFilesize("5000000000");
        assertEquals(5000000000L, plain.getFilesize());
    }
}
