package com.elrorio.inet.ftp.common.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.GregorianCalendar;
import org.junit.Test;

public class MLSEntryAssemblerTest {

    @Test
    public void writesTheFactsInFixedOrderBeforeThePathname() {
        long modified = new GregorianCalendar(2020, 0, 31, 23, 59, 58).getTimeInMillis();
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
}
