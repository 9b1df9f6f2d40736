package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.ftp.common.util.MLSEntry;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Date;
import org.junit.Test;

public class MLSEntryAssemblerTest {

    @Test
    public void writesTheFactsInFixedOrderBeforeThePathname() {
        long modified = LocalDateTime.of(2002, 9, 10, 18, 58, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
        MLSEntry entry = new MLSEntry("my file.txt");
        entry.setCharset("UTF-8");
        entry.setSize(Long.valueOf(983));
        entry.setType(MLSEntry.Type.FILE);
        entry.setLastModificationDate(new Date(modified));
        entry.setCreationDate(new Date(modified + 500));
        MLSEntry.Permissions permissions = new MLSEntry.Permissions();
        permissions.setFileWritingAllowed(true);
        permissions.setFileReadingAllowed(true);
        permissions.setFileAppendingAllowed(true);
        permissions.setDeletionAllowed(true);
        entry.setPermissions(permissions);

        assertEquals("size=983;modify=20020910185800;create=20020910185800.500;type=file;perm=adrw;charset=UTF-8; my file.txt",
            new MLSEntryAssembler().storeEntry(entry));

        MLSEntry special = new MLSEntry("dev");
        special.setType(new MLSEntry.Type("OS.unix", "slink"));
        special.setPermissions(new MLSEntry.Permissions());
        assertEquals("type=OS.unix=slink;perm=; dev", new MLSEntryAssembler().storeEntry(special));
    }

    @Test
    public void writesLanguageMediaTypeAndOnlyTheAdditionalFactsThatHaveAValue() {
        MLSEntry entry = new MLSEntry("readme");
        entry.setMediaType("text/plain");
        entry.setLanguage("en");
        entry.setAdditionalFact("x.group", null);
        entry.setAdditionalFact("x.owner", "ann");
        assertEquals("language=en;media-type=text/plain;x.owner=ann; readme", new MLSEntryAssembler().storeEntry(entry));
    }
}
