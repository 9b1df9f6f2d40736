package com.elrorio.filetransfer;

import java.util.Date;

/**
 * This class is used to compare two files by the last modified date
 */
public class DateComparator extends SortOrderComparator {

    /**
     * Compares two FileEntry objects by the date modified
     *
     * @param item1 the first entry
     * @param item2 the second entry
     */
    public int compare(Object item1, Object item2) {
        FileEntry file1 = (FileEntry) item1;
        FileEntry file2 = (FileEntry) item2;

        Date date1 = file1.getModified();
        Date date2 = file2.getModified();

        int retVal = 0;
        if (date1 != null || date2 != null) {
            retVal = date1.compareTo(date2);
        }
        return ascending ? retVal : -retVal;
    }
}
