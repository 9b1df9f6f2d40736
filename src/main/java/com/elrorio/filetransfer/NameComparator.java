package com.elrorio.filetransfer;

/**
 * This class compares two files by their file name, ignoring case
 */
public class NameComparator extends SortOrderComparator {

    /**
     * Compares two entries
     *
     * @param item1 the first entry
     * @param item2 the second entry
     */
    public int compare(Object item1, Object item2) {
        FileEntry file = (FileEntry) item1;
        FileEntry file2 = (FileEntry) item2;
        String first = file.getName();
        String second = file2.getName();


        int retVal =null==first&&null==second?0:first.compareToIgnoreCase(second);
        return ascending ? retVal : -retVal;
    }
}
