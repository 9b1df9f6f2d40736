package com.elrorio.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class FileTransferRemoteComparatorTest {

    private static FileTransferRemoteComparator comparator(boolean ascending) {
        FileTransferRemoteComparator comparator = new FileTransferRemoteComparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return 0;
            }
        };
        comparator.setAscendent(ascending);
        return comparator;
    }

    @Test
    public void comparatorsAreEqualWhenTheirDirectionMatches() {
        assertEquals(comparator(true), comparator(true));
        assertEquals(comparator(false), comparator(false));
        assertFalse(comparator(true).equals(comparator(false)));
        assertFalse(comparator(true).equals(String.CASE_INSENSITIVE_ORDER));
    }
}
