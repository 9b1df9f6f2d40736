package com.elrorio.filetransfer;

/**
 * This class is used to sort files by their sizes.
 */
public class SizeComparator extends SortOrderComparator {

    /**
     * The comparison method
     *
     * @param item1 the first entry
     * @param item2 the second entry
     */
    public int compare(Object item1, Object item2) {
        FileEntry file1 = (FileEntry) item1;
        FileEntry file2 = (FileEntry) item2;

        Long size1 = new Long(file1.getSize());
        Long size2 = new Long(file2.getSize());

        int retVal = 0;
        if (size1 != null || size2 != null) {
            retVal = size1.compareTo(size2);
        }
        return ascending ? retVal : -retVal;
    }
}
