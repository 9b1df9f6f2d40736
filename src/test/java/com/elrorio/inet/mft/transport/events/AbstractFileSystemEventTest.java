package com.elrorio.inet.mft.transport.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.event.EventHandler;
import java.io.File;
import org.junit.After;
import org.junit.Test;

public class AbstractFileSystemEventTest {

    private final Domain domain = new Domain("main", "test domain");

    @After
    public void destroyDomain() {
        domain.destroy();
    }

    private AbstractFileSystemEvent event(String localPath) {
        return new AbstractFileSystemEvent(domain, "127.0.0.1", 21, "127.0.0.1", 50000, "alice", "report.txt", "/in",
            localPath, true) {
            protected void accept(EventHandler handler) {
            }
        };
    }

    @Test
    public void aLocalPathGivesItsParentFolder() {
        String path = new File(new File("data", "in"), "report.txt").getPath();
        AbstractFileSystemEvent event = event(path);
        assertTrue(event.isLocal());
        assertEquals(new File("data", "in").getPath(), event.getLocalDir());
    }

    @Test
    public void anEmptyLocalPathMeansARemoteFile() {
        AbstractFileSystemEvent event = event("");
        assertFalse(event.isLocal());
        assertEquals("", event.getLocalDir());
    }
}
