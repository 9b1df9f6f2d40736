package com.elrorio.inet.ftp.common.util;

import static org.junit.Assert.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Date;
import org.junit.Test;

public class MLSEntryAssemblerTest {

    @Test
    public void writesTheFactsInFixedOrderBeforeThePathname() {
        long modified = LocalDateTime.of(2020, 1, 31, 23, 59, 58).toInstant(ZoneOffset.UTC).toEpochMilli();
        MLSEntry entry = new MLSEntry("sub dir");
        entry.setAdditionalFact("x.owner", "ann");
        entry.setUniqueId("801U1");
        entry.setType(MLSEntry.Type.DIRECTORY);
        entry.setLastModificationDate(new Date(modified + 7));
        MLSEntry.Permissions permissions = new MLSEntry.Permissions();
        permissions.setListingAllowed(true);
        permissions.setDirectoryEnteringAllowed(true);
        permissions.setDirectoryCreationAllowed(true);
        permissions.setFileCreationAllowed(true);
        permissions.setDirectoryPurgingAllowed(true);
        permissions.setRenamingAllowed(true);
        entry.setPermissions(permissions);

        assertEquals("modify=20200131235958.007;type=dir;unique=801U1;perm=ceflmp;x.owner=ann; sub dir",
            new MLSEntryAssembler().storeEntry(entry));

        MLSEntry whole = new MLSEntry("a.txt");
        whole.setLastModificationDate(new Date(modified));
        whole.setType(new MLSEntry.Type("OS.unix", "chr"));
        assertEquals("modify=20200131235958;type=OS.unix=chr; a.txt", new MLSEntryAssembler().storeEntry(whole));
    }

    @Test
    public void writesSizeCreationTimeTheOtherPermissionsAndTheTextFacts() {
        MLSEntry entry = new MLSEntry("report.txt");
        entry.setCharset("UTF-8");
        entry.setMediaType("text/plain");
        entry.setLanguage("en");
        entry.setSize(Long.valueOf(1234));
        entry.setCreationDate(Date.from(LocalDateTime.of(2019, 12, 1, 8, 0, 5).toInstant(ZoneOffset.UTC)));
        MLSEntry.Permissions permissions = new MLSEntry.Permissions();
        permissions.setFileWritingAllowed(true);
        permissions.setFileReadingAllowed(true);
        permissions.setDeletionAllowed(true);
        permissions.setFileAppendingAllowed(true);
        entry.setPermissions(permissions);

        assertEquals("size=1234;create=20191201080005;perm=adrw;language=en;media-type=text/plain;charset=UTF-8;"
            + " report.txt", new MLSEntryAssembler().storeEntry(entry));
        MLSEntry bare = new MLSEntry("bare");
        bare.setAdditionalFact("x.unset", null);
        assertEquals(" bare", new MLSEntryAssembler().storeEntry(bare));
    }
}
