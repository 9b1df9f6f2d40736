package com.elrorio.ftpapplet;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class FileEntryComparatorTest {

    private static FtpListItem item(String name, Long size, Date modified) {
        FtpListItem item = new FtpListItem(name, FtpListItem.TYPE_FILE, 0, 0);
        item.setSize(size);
        item.setModified(modified);
        return item;
    }

    private static String sorted(boolean descending, int mode, FtpListItem... items) {
        List<FtpListItem> list = new ArrayList<>(Arrays.asList(items));
        list.sort(new FileEntryComparator(descending, mode));
        return list.toString();
    }

    @Test
    public void sortsByNameIgnoringCaseBySizeOrByDateWithUnknownValuesFirst() {
        FtpListItem big = item("big.iso", 700000000L, new Date(3000));
        FtpListItem small = item("Readme", 12L, new Date(1000));
        FtpListItem unknown = item("alpha", null, null);
        FtpListItem middle = item("data.csv", 4096L, new Date(2000));

        assertEquals("[alpha, big.iso, data.csv, Readme]", sorted(false, 0, big, small, unknown, middle));
        assertEquals("[Readme, data.csv, big.iso, alpha]", sorted(true, 1, big, small, unknown, middle));
        assertEquals("[alpha, Readme, data.csv, big.iso]", sorted(false, 2, big, small, unknown, middle));
        assertEquals("[big.iso, data.csv, Readme, alpha]", sorted(true, 2, big, small, unknown, middle));
        assertEquals("[alpha, Readme, data.csv, big.iso]", sorted(false, 3, middle, big, unknown, small));
        assertEquals("[big.iso, data.csv, Readme, alpha]", sorted(true, 3, middle, big, unknown, small));
    }
}
