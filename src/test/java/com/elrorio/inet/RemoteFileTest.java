package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RemoteFileTest {

    @Test
    public void permissionsMarkDirectoriesAndLinks() {
        RemoteFile dir = new RemoteFile("docs");
        dir.setPermissions("drwxr-xr-x");
        assertTrue(dir.isDirectory());
        assertFalse(dir.isSymlink());
        assertEquals("drwxr-xr-x", dir.getPermissions());

        RemoteFile link = new RemoteFile("current");
        link.setPermissions("lrwxrwxrwx");
        assertTrue(link.isSymlink());
        assertFalse(link.isDirectory());

        RemoteFile plain = new RemoteFile("a.txt");
        plain.setPermissions("-rw-r--r--");
        assertFalse(plain.isDirectory());
        assertFalse(plain.isSymlink());
    }

    @Test
    public void unparsableSizeBecomesZeroAndDotFilesAreRecognised() {
        RemoteFile file = new RemoteFile(".profile");
        file.setSize("2048");
        assertEquals(2048L, file.getSize());
        file.setSize("12k");
        assertEquals(0L, file.getSize());
        assertTrue(file.isDotFile());
        assertFalse(new RemoteFile("profile.").isDotFile());
    }
}
