package com.elrorio.inet.sftp.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.SessionClosedEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.FileEntry;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DirectoryEntryTest {

    private static final class Context extends CommonSession implements SessionContext {
        Context() {
            super(null, (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class<?>[] {Connection.class}, (proxy, method, args) -> null), false);
        }
    }

    private static final class Listing extends DirectoryEntry {
        int closed;

        Listing(SessionContext context, List<FileEntry> files) throws Exception {
            super(context, files);
        }

        @Override
        public void close() {
            closed++;
            super.close();
        }
    }

    /** A directory listing is handed out at most 10 entries per call, each taken from the list, then null once all were given. */
    @Test
    public void handsOutFilesInBatchesOfTenThenNull() throws Exception {
        // Batching never looks inside an entry, so empty slots stand for the files.
        List<FileEntry> files = new ArrayList<>(Collections.nCopies(23, (FileEntry) null));
        DirectoryEntry entry = new DirectoryEntry(new Context(), files);

        assertEquals(10, entry.nextFiles().size());
        assertEquals(13, files.size());
        assertEquals(10, entry.nextFiles().size());
        assertEquals(3, entry.nextFiles().size());
        assertEquals(0, files.size());
        assertNull(entry.nextFiles());
    }

    /** An open operation closes once when its own session closes, and ignores other sessions closing. */
    @Test
    public void closesWhenItsOwnSessionCloses() throws Exception {
        Context session = new Context();
        Listing listing = new Listing(session, new ArrayList<>());

        listing.handle(new SessionClosedEvent(new Context()));
        assertEquals(0, listing.closed);

        new SessionClosedEvent(session).fire();
        assertEquals(1, listing.closed);
        new SessionClosedEvent(session).fire();
        assertEquals(1, listing.closed);
    }
}
