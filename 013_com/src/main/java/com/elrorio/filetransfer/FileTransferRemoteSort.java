package com.elrorio.filetransfer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Sorts a remote listing as groups. Directories, links and plain files are sorted separately and
 * then joined.
 */
public class FileTransferRemoteSort {
    /**
     * Each sort() call replaces this with a fresh enumeration over the sorted result.
     */
    private Enumeration data;
    private boolean isAscendent = true;


    private FileTransferRemoteComparator comparator;

    public FileTransferRemoteSort(Enumeration enumeration, FileTransferRemoteComparator comparator) {
        data = enumeration;
        this.comparator = comparator;
    }

    public FileTransferRemoteComparator getComparator() {
        return comparator;
    }

    public void setComparator(FileTransferRemoteComparator comparator) {
        this.comparator = comparator;
    }

    /**
     * @param ascendant true or false
     */
    public void setAscendent(boolean ascendant) {
        // Both the group order and the comparator's own direction follow this value. A comparator
        // passed to setComparator later keeps whatever direction it already has.
        isAscendent = ascendant;
        comparator.setAscendent(ascendant);
    }

    /**
     * @return true or false
     */
    public boolean isAscendent() {
        return isAscendent;
    }

    /**
     * @param enumeration data
     */
    public void setData(Enumeration enumeration) {
        data = enumeration;
    }

    /**
     * @return the data which is being sorted
     */
    public Enumeration getData() {
        return data;
    }


    /**
     * Method that does the sort set the values accordingly
     *
     * @return the sorted enumeration data
     */
    public Enumeration sort() {
        // This drains the current enumeration. Later reads must go through the new one assigned at
        // the end.
        List listData = asArrayList(data);
        // Every element must be a FileTransferRemoteFile, or the cast in getDataByType fails.
        List directoryData = getDataByType(listData, true, false);
        List linkData = getDataByType(listData, false, true);
        List fileData = getDataByType(listData, false, false);
        Collections.sort(directoryData, comparator);
        Collections.sort(linkData, comparator);
        Collections.sort(fileData, comparator);
        listData = new ArrayList<Object>();
        // Descending reverses the group order as well as the order inside each group. Dirs [b, a]
        // with file [c] become a, b, c ascending and c, b, a descending.
        if (isAscendent) {
            listData.addAll(directoryData);
            listData.addAll(linkData);
            listData.addAll(fileData);
        } else {
            listData.addAll(fileData);
            listData.addAll(linkData);
            listData.addAll(directoryData);
        }
        // Stored so that getData() returns the sorted order and a second sort() has data to read.
        data = Collections.enumeration(listData);
        return data;
    }

    /**
     * Transfers the contents of an Enumeration to an
     * ArrayList
     *
     * @param enumeration with the data to be converted
     * @return the ArrayList equivalent of the enumeration
     */
    private List asArrayList(Enumeration enumeration) {
        // An exhausted enumeration yields an empty list.
        List list = new ArrayList<Object>();
        while (enumeration.hasMoreElements()) {
            list.add(enumeration.nextElement());
        }
        return list;
    }

    /**
     * Gets the enumeration data by the kind of type parameters
     *
     * @param data      the data which needs to be split
     * @param directory indicates we are talking about directories
     * @param link      is the object a link
     * @return the entries of the requested type
     */
    private List getDataByType(List data, boolean directory, boolean link) {
        // Checks run in order: directory first, then link, then plain.
        Iterator i = data.iterator();
        List newData = new ArrayList<Object>();
        while (i.hasNext()) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) i.next();
            if (file.isDirectory() && directory) {
                newData.add(file);
            } else if (file.isLink() && link) {
                newData.add(file);
            } else if (!file.isDirectory() && !file.isLink() && !directory && !link) {
                newData.add(file);

            }
        }
        return newData;
    }

    /**
     * Comparator that compares remote file names
     */
    public static class FileNameComparator extends FileTransferRemoteComparator {
        /**
         * Case is ignored, so "A.txt" and "a.txt" compare as equal and keep their input order in
         * the stable Collections.sort.
         */
        public int compare(Object o1, Object o2) {
            FileTransferRemoteFile file1 = (FileTransferRemoteFile) o1;
            FileTransferRemoteFile file2 = (FileTransferRemoteFile) o2;
            int result = 0;
            String fileName1 = file1.getFilename();
            String fileName2 = file2.getFilename();
            if (fileName1 == null && fileName2 == null) {
                result = 0;
            } else {
                result = fileName1.compareToIgnoreCase(fileName2);
            }
            if (!isAscendent) {
                // Negating the result gives descending order without a second comparator.
                result = -result;
            }
            return result;
        }
    }

    /**
     * Comparator that compares remote file sizes
     */
    public static class FileSizeComparator extends FileTransferRemoteComparator {
        /**
         * Sizes are primitive longs, so both values are never null and the first branch never
         * runs.
         */
        public int compare(Object o1, Object o2) {
            int result = 0;
            FileTransferRemoteFile file1 = (FileTransferRemoteFile) o1;
            FileTransferRemoteFile file2 = (FileTransferRemoteFile) o2;
            Long fileSize1 = new Long(file1.getFilesize());
            Long fileSize2 = new Long(file2.getFilesize());
            if (fileSize1 == null && fileSize2 == null) {
                result = 0;
            } else {
                // Long.compareTo does not overflow, which subtracting the two sizes could.
                result = fileSize1.compareTo(fileSize2);
            }
            if (!isAscendent) {
                result = -result;
            }
            return result;
        }
    }

    /**
     * Comparator that compares remote file dates
     */
    public static class FileDateComparator extends FileTransferRemoteComparator {
        public int compare(Object o1, Object o2) {
            int result = 0;
            FileTransferRemoteFile file1 = (FileTransferRemoteFile) o1;
            FileTransferRemoteFile file2 = (FileTransferRemoteFile) o2;
            Date fileDate1 = file1.getFileDate();
            Date fileDate2 = file2.getFileDate();
            // Entries with no date compare equal only when both dates are null.
            if (fileDate1 == null || fileDate2 == null) {
                result = (fileDate1 == null ? 0 : 1) - (fileDate2 == null ? 0 : 1);
            } else {
                result = fileDate1.compareTo(fileDate2);
            }
            if (!isAscendent) {
                result = -result;
            }
            return result;
        }
    }
}
