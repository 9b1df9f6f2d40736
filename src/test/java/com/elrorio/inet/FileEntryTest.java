package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FileEntryTest {

    @Test
    public void derivesTypeFromPermissionsAndSizeFromText() {
        FileEntry dir = new FileEntry("sub");
        dir.setPermissions("drwxr-xr-x");
        assertTrue(dir.isDirectory());
        assertFalse(dir.isLink());

        FileEntry link = new FileEntry(".profile");
        link.setPermissions("lrwxrwxrwx");
        assertTrue(link.isLink());
        assertFalse(link.isDirectory());
        assertTrue(link.isDotFile());

        FileEntry file = new FileEntry("a.txt");
        file.setPermissions("-rw-r--r--");
        assertFalse(file.isDirectory() || file.isLink());
        assertFalse(file.isDotFile());
        file.setSize("1234");
        assertEquals(1234L, file.getSize());
        file.setSize("12k");
        assertEquals(0L, file.getSize());
    }
}
