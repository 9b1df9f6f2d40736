package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.elrorio.util.serialization.DataFile;

import org.junit.Test;

public class EmailFileRepositoryTest {

    private static class MemoryFile implements DataFile {
        Object data;
        int writes;
        boolean failWrites;

        public boolean isAvailable() { return data != null; }
        public void write(Object value) throws IOException {
            if (failWrites) {
                throw new IOException("read-only");
            }
            writes++;
            data = value;
        }
        public Object read() { return data; }
    }

    private static final Date FUTURE = new Date(System.currentTimeMillis() + 3600000L);
    private static final Date PAST = new Date(System.currentTimeMillis() - 3600000L);

    private static EmailFileDescriptor descriptor(String id, Date expires) {
        return new EmailFileDescriptor(id, "ftp", "bob", "secret", "/out/a.txt", "ann@example.com", expires, 10L);
    }

    @Test
    public void loadsStoredAndOlderDescriptorsWithTheLaterDuplicateWinning() throws Exception {
        assertNull(new EmailFileRepository(new MemoryFile()).get("a"));

        com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor old =
                new com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor("old");
        old.setScheme("sftp");
        old.setLogin("carl");
        old.setPassword("pw");
        old.setPath("/in/b.txt");
        old.setRecipient("dan@example.com");
        old.setExpirationDate(FUTURE);
        old.setSize(42L);

        MemoryFile file = new MemoryFile();
        EmailFileDescriptor first = descriptor("dup", FUTURE);
        EmailFileDescriptor second = descriptor("dup", FUTURE);
        file.data = new ArrayList<Object>(Arrays.asList(first, old, second));
        EmailFileRepository repository = new EmailFileRepository(file);

        EmailFileDescriptor converted = repository.get("old");
        assertEquals("sftp", converted.getScheme());
        assertEquals("carl", converted.getLogin());
        assertEquals("/in/b.txt", converted.getPath());
        assertEquals("dan@example.com", converted.getRecipient());
        assertEquals(42L, converted.getSize());
        if (repository.get("dup") != second) {
            fail("the later duplicate must win");
        }
    }

    @Test
    public void lookupsPurgeExpiredEntriesAndRewriteTheFile() throws Exception {
        MemoryFile file = new MemoryFile();
        EmailFileRepository repository = new EmailFileRepository(file);
        repository.addAll(new EmailFileDescriptor[] {descriptor("live", FUTURE), descriptor("gone", PAST)});
        assertEquals(0, file.writes);

        assertNull(repository.get("gone"));
        assertEquals("live", repository.get("live").getId());
        assertEquals(2, file.writes);
        List<?> stored = (List<?>) file.data;
        assertEquals(1, stored.size());
        assertEquals("live", ((EmailFileDescriptor) stored.get(0)).getId());

        // a failing write is only logged; the lookup still answers
        file.failWrites = true;
        repository.add(descriptor("late", PAST));
        assertNull(repository.get("late"));
        assertEquals("live", repository.get("live").getId());
    }
}
