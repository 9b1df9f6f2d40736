package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PendingFileSetRulesTest {

    @Test
    public void setsAreTheSameByRootAndOwnerAndHashAlike() {
        PendingFileSet set = new PendingFileSet("/inbox", "alice", "batch");
        PendingFileSet relabelled = new PendingFileSet("/inbox", "alice", "other");
        assertEquals(set.hashCode(), relabelled.hashCode());
        assertNotEquals(set, new PendingFileSet("/outbox", "alice", "batch"));
        assertNotEquals(set, "/inbox");
        assertNotEquals(set, null);
    }
}
