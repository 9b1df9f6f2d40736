package com.elrorio.inet.mft.subsystems.adhoctransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.util.io.DataFile;
import java.util.Arrays;
import org.junit.Test;

public class AdviceFileRepositoryTest {

    /** The stored array, as a file would hold it; counts the writes. */
    private static final class MemoryFile implements DataFile<AdHocTransferAdvice[]> {
        AdHocTransferAdvice[] stored;
        int writes;

        public boolean writeAllowed() {
            return true;
        }

        public boolean readAllowed() {
            return stored != null;
        }

        public void write(AdHocTransferAdvice[] data) {
            stored = data;
            writes++;
        }

        public AdHocTransferAdvice[] read() {
            return stored;
        }
    }

    private static AdHocTransferAdvice advice(String id) {
        AdHocTransferAdvice advice = new AdHocTransferAdvice();
        advice.setId(id);
        return advice;
    }

    @Test
    public void storesAdvicesAndReadsThemBackFromTheFile() throws Exception {
        MemoryFile file = new MemoryFile();
        AdviceFileRepository repository = new AdviceFileRepository(file);
        assertEquals(0, repository.getAll().size());
        AdHocTransferAdvice first = advice("a1");
        repository.save(first);
        repository.saveAll(Arrays.asList(advice("a2"), advice("a3")));
        assertEquals(2, file.writes);

        AdviceFileRepository reopened = new AdviceFileRepository(file);
        assertSame(first, reopened.getById("a1"));
        assertEquals(3, reopened.getAll().size());
        reopened.delete(advice("a2"));
        assertEquals(2, new AdviceFileRepository(file).getAll().size());
        assertNull(new AdviceFileRepository(file).getById("a2"));
    }

    @Test
    public void deletingAnUnknownAdviceWritesNothing() throws Exception {
        MemoryFile file = new MemoryFile();
        AdviceFileRepository repository = new AdviceFileRepository(file);
        repository.save(advice("a1"));
        repository.delete(advice("zz"));

        assertEquals(1, file.writes);
        assertEquals(1, repository.getAll().size());
    }
}
