package com.elrorio.inet.mft.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.common.Domain;
import java.io.File;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileStoreServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Domain domain = new Domain("d1", "test domain");

    @After
    public void tearDown() {
        domain.destroy();
    }

    private FileStoreService start(final File dir) throws Exception {
        return new FileStoreService(domain, new FileStoreService.Importer() {
            public String getDirectory() {
                return dir.getPath();
            }
        });
    }

    /** A missing store directory is created and, with no data files yet, the store starts empty. */
    @Test
    public void aNewDirectoryStartsAnEmptyStore() throws Exception {
        File dir = new File(tmp.getRoot(), "a/b");
        start(dir);
        assertTrue(dir.isDirectory());
        assertEquals(0, new GetAccountsCountRequest(domain).fire().getAccountsCount());
        assertEquals(0, new GetAccountsRequest(domain).fire().getAccounts().length);
        assertNull(new FindAccountRequest(domain, "alice").fire().getAccount());
    }

    /** Deleting an unknown account is confirmed and writes no accounts file. */
    @Test
    public void deletingAnUnknownAccountSucceedsWithoutWriting() throws Exception {
        File dir = tmp.newFolder("store");
        start(dir);
        new DeleteAccountRequest(domain, "nobody").fire();
        assertFalse(new File(dir, "accounts.dat").exists());
    }

    /** A store path that names a plain file is rejected. */
    @Test
    public void aPlainFileIsNoStoreDirectory() throws Exception {
        File file = tmp.newFile("not-a-dir");
        try {
            start(file);
            fail("a plain file must be rejected");
        } catch (IllegalArgumentException expected) {
            assertEquals("Specified path is not a directory.", expected.getMessage());
        }
    }
}
