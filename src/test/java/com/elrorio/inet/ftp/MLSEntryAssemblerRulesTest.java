package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.ftp.common.util.MLSEntry;
import org.junit.Test;

public class MLSEntryAssemblerRulesTest {

    @Test
    public void writesTheUniqueIdAndEveryPermissionLetterInItsFixedOrder() {
        MLSEntry entry = new MLSEntry("dir");
        entry.setUniqueId("801U1");
        MLSEntry.Permissions permissions = new MLSEntry.Permissions();
        permissions.setDirectoryPurgingAllowed(true);
        permissions.setDirectoryCreationAllowed(true);
        permissions.setListingAllowed(true);
        permissions.setRenamingAllowed(true);
        permissions.setDirectoryEnteringAllowed(true);
        permissions.setFileCreationAllowed(true);
        entry.setPermissions(permissions);
        assertEquals("unique=801U1;perm=ceflmp; dir", new MLSEntryAssembler().storeEntry(entry));
    }
}
