package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class DropZoneFileTest {

    @Test
    public void filesAreTheSameByCaseFreeKeyAndPathWhateverTheDeleteFlag() {
        Path path = Paths.get("drop", "in.csv");
        DropZoneFile file = new DropZoneFile(path, "In.CSV", true);
        DropZoneFile same = new DropZoneFile(Paths.get("drop", "in.csv"), "in.csv", false);
        assertEquals(file, same);
        assertEquals(file.hashCode(), same.hashCode());
        assertNotEquals(file, new DropZoneFile(path, "out.csv", true));
        assertNotEquals(file, new DropZoneFile(Paths.get("other", "in.csv"), "in.csv", true));
        assertNotEquals(file, path);
    }
}
