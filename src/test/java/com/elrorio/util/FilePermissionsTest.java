package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FilePermissionsTest {

    @Test
    public void aModeAndItsListingTextConvertBothWays() {
        FilePermissions dir = new FilePermissions(040755);
        assertEquals(FilePermissions.DIR_TYPE, dir.getType());
        assertEquals("drwxr-xr-x", dir.toString());

        FilePermissions file = new FilePermissions("-rw-r-----");
        assertEquals(0100640, file.toMode());
        assertTrue(file.getGroupRead());
        assertFalse(file.getGroupWrite());
        assertFalse(file.getOtherRead());

        assertEquals(FilePermissions.SYMLINK_TYPE, new FilePermissions("lrwxrwxrwx").getType());
        assertEquals(FilePermissions.UNKNOWN_TYPE, new FilePermissions("?rwxrwxrwx").getType());
        assertEquals(" --x--x--x", new FilePermissions(0111).toString());
    }

    @Test
    public void everyFileTypeLetterMapsToItsModeBitsAndBack() {
        String[] listings = {"prw-------", "crw-rw----", "brw-rw----", "srwxrwxrwx", "lrwxrwxrwx", "-r--r--r--", "dr-x------"};
        int[] modes = {010600, 020660, 060660, 0140777, 0120777, 0100444, 040500};
        for (int i = 0; i < listings.length; i++) {
            assertEquals(listings[i], modes[i], new FilePermissions(listings[i]).toMode());
            assertEquals(listings[i], new FilePermissions(modes[i]).toString());
        }
    }
}
