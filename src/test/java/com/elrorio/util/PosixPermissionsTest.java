package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PosixPermissionsTest {

    private static String bits(PosixFilePermissions p) {
        boolean[] all = {p.ownerCanRead, p.ownerCanWrite, p.ownerCanExecute, p.groupCanRead, p.groupCanWrite,
                p.groupCanExecute, p.otherCanRead, p.otherCanWrite, p.otherCanExecute, p.setUserIdOnExecution,
                p.setGroupIdOnExecution, p.directoryDeletionRestricted};
        StringBuilder text = new StringBuilder();
        for (boolean bit : all) {
            text.append(bit ? '1' : '0');
        }
        return text.toString();
    }

    /** Each POSIX mode bit of an archived file (rwx for owner, group, other; setuid, setgid, sticky) sets its own permission. */
    @Test
    public void eachModeBitSetsItsOwnPermission() {
        assertEquals("111101100000", bits(PosixPermissions.parse(0754)));
        assertEquals("010001010100", bits(PosixPermissions.parse(04000 | 0212)));
        assertEquals("000000000011", bits(PosixPermissions.parse(0100000 | 03000)));
    }
}
