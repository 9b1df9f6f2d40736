package com.elrorio.inet.mft.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatisticsTest {

    @Test
    public void countsSessionsTransfersAndLoginsAndCopiesIndependently() {
        Statistics stats = new Statistics();
        assertTrue(stats.isRunning());
        stats.sessionStarted();
        stats.sessionStarted();
        stats.sessionClosed();
        stats.fileUploaded(100);
        stats.fileUploaded(50);
        stats.fileDownloaded(7);
        stats.fileDeleted();
        stats.userLogin("ann");
        stats.userLogin("bob");
        stats.userLogin("ann");
        stats.userLogout("ann");
        stats.userLogout("nobody");

        assertEquals(2, stats.getTotalSessions());
        assertEquals(1, stats.getCurrentSessions());
        assertEquals(2, stats.getFilesUploaded());
        assertEquals(150, stats.getBytesUploaded());
        assertEquals(1, stats.getFilesDownloaded());
        assertEquals(7, stats.getBytesDownloaded());
        assertEquals(1, stats.getFilesDeleted());
        assertArrayEquals(new String[] {"bob", "ann"}, stats.getUsers());

        Statistics copy = new Statistics(stats);
        stats.userLogin("carl");
        stats.stop();
        assertFalse(stats.isRunning());
        assertTrue(copy.isRunning());
        assertArrayEquals(new String[] {"bob", "ann"}, copy.getUsers());
        assertEquals(150, copy.getBytesUploaded());
    }
}
