package com.elrorio.inet.mft.audit.logging.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PageSizeLimitTest {

    /** A date page holds 100 records unless set otherwise, and neither a page nor a log tail may be asked for fewer than one record. */
    @Test
    public void pagesDefaultToAHundredAndRefuseZeroRecords() {
        DateFinder finder = new DateFinder(new RecordTable());
        assertEquals(100, finder.getMaxRecords());
        finder.setMaxRecords(1);
        assertEquals(1, finder.getMaxRecords());
        try {
            finder.setMaxRecords(0);
            fail("a page of 0 records was accepted");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(1, finder.getMaxRecords());
        try {
            new TailFinder(new RecordTable()).setRecordCount(0);
            fail("a tail of 0 lines was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
