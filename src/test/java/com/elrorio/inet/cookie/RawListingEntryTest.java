package com.elrorio.inet.cookie;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RawListingEntryTest {

    /** An entry keeps its own copy of the permissions, with all ten flags, so later changes to the given or returned object don't alter it. */
    @Test
    public void permissionsAreKeptAsAFullCopy() {
        ListingPermissions given = new ListingPermissions();
        given.setOwnerWrite(true);
        given.setGroupExecute(true);
        given.setOtherRead(true);
        given.setSticky(true);
        RawListingEntry entry = new RawListingEntry("f");
        entry.setPermissions(given);

        given.setOwnerWrite(false);
        entry.getPermissions().setGroupExecute(false);

        ListingPermissions kept = entry.getPermissions();
        assertTrue(kept.getOwnerWrite());
        assertTrue(kept.getGroupExecute());
        assertTrue(kept.getOtherRead());
        assertTrue(kept.isSticky());
        assertFalse(kept.getOwnerRead() || kept.getOwnerExecute() || kept.getGroupRead()
                || kept.getGroupWrite() || kept.getOtherWrite() || kept.getOtherExecute());
    }
}
