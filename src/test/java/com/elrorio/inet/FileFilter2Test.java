package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Paths;
import org.junit.Test;

public class FileFilter2Test {

    @Test
    public void earliestDateIsTheSmallerBoundOrTheOnlyOneSet() {
        FileFilter2 filter = new FileFilter2("recent", Paths.get("in"));
        assertNull(filter.getEarliestDate());
        filter.createdBefore = 500L;
        assertEquals(Long.valueOf(500L), filter.getEarliestDate());
        filter.createdAfter = 900L;
        assertEquals(Long.valueOf(500L), filter.getEarliestDate());
        filter.createdAfter = 100L;
        assertEquals(Long.valueOf(100L), filter.getEarliestDate());
        filter.createdBefore = null;
        assertEquals(Long.valueOf(100L), filter.getEarliestDate());
    }

    @Test
    public void smallestSizeSkipsUnsetSizes() {
        FileFilter2 filter = new FileFilter2("big", null);
        assertNull(filter.getSmallestSize());
        filter.maxSize = 70L;
        assertEquals(Long.valueOf(70L), filter.getSmallestSize());
        filter.midSize = 30L;
        filter.minSize = 50L;
        assertEquals(Long.valueOf(30L), filter.getSmallestSize());
    }
}
