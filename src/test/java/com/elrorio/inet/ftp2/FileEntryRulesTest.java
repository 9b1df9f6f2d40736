package com.elrorio.inet.ftp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FileEntryRulesTest {

    /** The permission text marks a 'd' entry as a directory and an 'l' entry as a symbolic link, and a plain file as neither. */
    @Test
    public void permissionTextMarksDirectoriesAndSymlinks() {
        FileEntry dir = new FileEntry("pub");
        dir.setPermissions("drwxr-xr-x");
        assertTrue(dir.isDirectory());
        assertFalse(dir.isSymlink());

        FileEntry link = new FileEntry("latest");
        link.setPermissions("lrwxrwxrwx");
        assertTrue(link.isSymlink());
        assertFalse(link.isDirectory());

        FileEntry plain = new FileEntry("a.txt");
        plain.setPermissions("-rw-r--r--");
        assertFalse(plain.isDirectory());
        assertFalse(plain.isSymlink());
    }

    /** The size text is read as a long, a size that is not a number gives 0, and a name starting with a dot is hidden. */
    @Test
    public void sizeParsesAsLongBadTextGivesZeroAndDotNamesAreHidden() {
        FileEntry entry = new FileEntry(".cache");
        entry.setSize("5000000000");
        assertEquals(5000000000L, entry.getSize());
        entry.setSize("n/a");
        assertEquals(0L, entry.getSize());
        assertTrue(entry.isHidden());
        assertFalse(new FileEntry("cache").isHidden());
    }
}
