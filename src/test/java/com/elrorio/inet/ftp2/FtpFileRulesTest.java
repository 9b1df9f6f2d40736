package com.elrorio.inet.ftp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FtpFileRulesTest {

    /** The listing's permission text marks a 'd' entry as a directory and an 'l' entry as a link, and a plain file as neither. */
    @Test
    public void permissionTextMarksDirectoriesAndLinks() {
        FtpFile dir = new FtpFile("pub");
        dir.setPermissions("drwxr-xr-x");
        assertTrue(dir.isDirectory());
        assertFalse(dir.isLink());
        assertEquals("drwxr-xr-x", dir.getPermissions());

        FtpFile link = new FtpFile("latest");
        link.setPermissions("lrwxrwxrwx");
        assertTrue(link.isLink());
        assertFalse(link.isDirectory());

        FtpFile plain = new FtpFile("a.txt");
        plain.setPermissions("-rw-r--r--");
        assertFalse(plain.isDirectory());
        assertFalse(plain.isLink());
    }

    /** The size column is read as a long, and a column that is not a number gives size 0. */
    @Test
    public void sizeColumnParsesAsLongAndBadTextGivesZero() {
        FtpFile file = new FtpFile("big.iso");
        file.setSize("5000000000");
        assertEquals(5000000000L, file.getSize());
        file.setSize("<DIR>");
        assertEquals(0L, file.getSize());
    }

    /** A name that starts with a dot is hidden; others are not. */
    @Test
    public void dotNamesAreHidden() {
        assertTrue(new FtpFile(".profile").isHidden());
        assertFalse(new FtpFile("profile.").isHidden());
    }
}
