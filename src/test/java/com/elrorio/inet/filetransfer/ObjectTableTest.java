package com.elrorio.inet.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ObjectTableTest {

    private static class Item implements Releasable {
        int releases;

        public void release() {
            releases++;
        }
    }

    private static void assertMissing(ObjectTable table, byte[] handle) {
        try {
            table.get(handle);
            fail("handle should be unknown");
        } catch (Exception expected) {
        }
    }

    @Test
    public void handsOutBigEndianHandlesAndFindsTheObjectsByThem() throws Exception {
        ObjectTable table = new ObjectTable();
        Item first = new Item();
        Item second = new Item();

        byte[] firstHandle = table.put(first);
        byte[] secondHandle = table.put(second);

        assertArrayEquals(new byte[] {0, 0, 0, 1}, firstHandle);
        assertArrayEquals(new byte[] {0, 0, 0, 2}, secondHandle);
        assertSame(second, table.<Item>get(new byte[] {0, 0, 0, 2}));

        table.remove(firstHandle);
        assertMissing(table, firstHandle);
        assertSame(second, table.<Item>get(secondHandle));
        assertEquals(0, first.releases);
    }

    @Test
    public void clearReleasesEveryObjectAndForgetsItsHandle() throws Exception {
        ObjectTable table = new ObjectTable();
        Item first = new Item();
        Item second = new Item();
        byte[] firstHandle = table.put(first);
        byte[] secondHandle = table.put(second);

        table.clear();

        assertEquals(1, first.releases);
        assertEquals(1, second.releases);
        assertMissing(table, firstHandle);
        assertMissing(table, secondHandle);
        // handles are not reused after a clear
        assertArrayEquals(new byte[] {0, 0, 0, 3}, table.put(new Item()));
    }
}
