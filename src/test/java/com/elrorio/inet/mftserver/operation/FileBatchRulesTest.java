package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class FileBatchRulesTest {

    @Test
    public void batchesOfTheSameNameAndDirectoryAreEqualWhateverTheirPattern() {
        FileBatch batch = new FileBatch("nightly", "/in", "*.csv");
        FileBatch same = new FileBatch("nightly", "/in", "*.txt");
        assertEquals(batch, same);
        assertEquals(batch.hashCode(), same.hashCode());
        assertNotEquals(batch, new FileBatch("nightly", "/out", "*.csv"));
        assertNotEquals(batch, new FileBatch("weekly", "/in", "*.csv"));
        assertNotEquals(batch, null);
    }
}
