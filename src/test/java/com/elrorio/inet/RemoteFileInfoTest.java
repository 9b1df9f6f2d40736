package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RemoteFileInfoTest {

    @Test
    public void derivesTypeFromPermissionsAndSizeFromText() {
        RemoteFileInfo dir = new RemoteFileInfo("sub");
        dir.setPermissions("drwxr-xr-x");
        assertTrue(dir.isDirectory());
        assertFalse(dir.isSymlink());

        RemoteFileInfo link = new RemoteFileInfo("ln");
        link.setPermissions("lrwxrwxrwx");
        assertTrue(link.isSymlink());
        assertFalse(link.isDirectory());

        RemoteFileInfo file = new RemoteFileInfo("a.txt");
        file.setSize("42");
        assertEquals(42L, file.getSize());
        file.setSize("n/a");
        assertEquals(0L, file.getSize());
    }
}
