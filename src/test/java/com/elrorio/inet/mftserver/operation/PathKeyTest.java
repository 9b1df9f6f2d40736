package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class PathKeyTest {

    @Test
    public void keysMatchOnPathAndNameIgnoringCaseAndTheFlag() {
        Set<PathKey> keys = new HashSet<>();
        keys.add(new PathKey(Paths.get("in", "Report.TXT"), "Report.TXT", true));
        keys.add(new PathKey(Paths.get("in", "Report.TXT"), "report.txt", false));
        assertEquals(1, keys.size());

        assertNotEquals(new PathKey(Paths.get("in", "a"), "a", true), new PathKey(Paths.get("out", "a"), "a", true));
        assertNotEquals(new PathKey(Paths.get("in"), "a", true), new PathKey(Paths.get("in"), "b", true));
    }
}
