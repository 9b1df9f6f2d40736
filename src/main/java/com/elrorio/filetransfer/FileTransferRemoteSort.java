package com.elrorio.filetransfer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * This is utility class for sorting content or remotefiles.
 * <p>
 * Directories are placed first, then links, then plain files; each group is
 * sorted with the comparator. Once FileTransferRemoteSort is instantiated the
 * caller may choose asendent/descendent order as well. If you do not set this
 * value then default is asendent.
 * 
 * @see FileTransferRemoteComparator
 * 
 */

public class FileTransferRemoteSort {
    /**
     * Default constructor containing Enumeration of data and comparator to use
     * for sorting data.
     * 
     * @param data
     *            list of data to sort.
     * @param comparator
     *            object that is used to compare two objects in the collection.
     * @see java.util.Enumeration
     * @see FileTransferRemoteComparator
     * @see #setData(Enumeration)
     * @see #setComparator(FileTransferRemoteComparator)
     */
    public FileTransferRemoteSort(Enumeration data,
            FileTransferRemoteComparator comparator) {
        // An Enumeration can be walked only once. sort drains it and replaces it with a new
        // enumeration over the result.
        this.data = data;
        this.comparator = comparator;
    }
    private Enumeration data;
    /**
     * The comparator's own flag sets the order inside each group. This flag sets the order of the
     * groups themselves.
     */
    private boolean isAscendent = true;
    private FileTransferRemoteComparator comparator;

    /**
     * Gets current comparator object that is used to compare two objects in the
     * collection.
     * 
     * @return comparator object.
     * @see FileTransferRemoteComparator
     */
    public FileTransferRemoteComparator getComparator() {
        return this.comparator;
    }

    /**
     * Sets new comparator object that is used to compare two objects in the
     * collection.
     * 
     * @param comparator
     *            object that is used to compare two objects in the collection.
     * @see FileTransferRemoteComparator
     */
    public void setComparator(FileTransferRemoteComparator comparator) {
        this.comparator = comparator;
    }

    /**
     * Sets sort order to asendent or descendent.
     * 
     * @param isAscendent sort order flag.
     */
    public void setAscendent(boolean isAscendent) {
        this.isAscendent = isAscendent;
        // Requires a comparator to be set. A comparator passed later to setComparator does not
        // receive this flag.
        comparator.setAscendent(isAscendent);
    }

    /**
     * Gets sort order (asendent/descendent).
     * 
     * @return sort order flag.
     */
    public boolean isAscendent() {
        return this.isAscendent;
    }

    /**
     * Sets list of data to sort.
     * 
     * @param data
     *            list of data of <code>Enumeration</code> type.
     * @see java.util.Enumeration
     */
    public void setData(Enumeration data) {
        this.data = data;
    }

    /**
     * Gets list of data to sort.
     * 
     * @return data list of data of <code>Enumeration</code> type.
     * @see java.util.Enumeration
     * @see #setData(Enumeration)
     */
    public Enumeration getData() {
        return this.data;
    }

    /**
     * Sorts data contained in the list using comparator object and sort order.
     * Method returns sorted data in Enumeration.
     * 
     * @return Enumeration object with sorted data.
     */
    public Enumeration sort() {
        // Copies to a list first because the enumeration can be read only once and three passes
        // over the data follow.
        List list = asArrayList(data);

        List folders = getDataByType(list, true, false);
        List links = getDataByType(list, false, true);
        List files = getDataByType(list, false, false);

        // Collections.sort is stable, so items the comparator calls equal keep their listing
        // order.
        Collections.sort(folders, comparator);
        Collections.sort(links, comparator);
        Collections.sort(files, comparator);

        List result = new ArrayList();

        // Descending reverses both the group order and, through the comparator, the order inside
        // each group. Example: folders b, a and file x give a, b, x ascending and x, b, a
        // descending.
        if (isAscendent) {
            result.addAll(folders);
            result.addAll(links);
            result.addAll(files);
        } else {
            result.addAll(files);
            result.addAll(links);
            result.addAll(folders);
        }
        // The result replaces data, so getData returns the sorted enumeration. Whoever reads it
        // first consumes it, and a second sort call sees only what is left.
        data = Collections.enumeration(result);

        return data;
    }

    private List asArrayList(Enumeration e) {
        List list = new ArrayList();

        while (e.hasMoreElements()) {
            list.add(e.nextElement());
        }

        return list;
    }

    /**
     * The flags pick the group: (true, false) gives directories, (false, true) gives links, and
     * (false, false) gives plain files that are neither.
     */
    private List getDataByType(List list, boolean directory, boolean link) {
        Iterator i = list.iterator();
        List result = new ArrayList();

        while (i.hasNext()) {
            FileTransferRemoteFile frf = (FileTransferRemoteFile) i.next();

            if (frf.isDirectory() && directory) {
                result.add(frf);
            } else if (frf.isLink() && !frf.isDirectory() && link) {
                result.add(frf);
            } else if (!frf.isDirectory() && !frf.isLink()
                    && !directory && !link) {
                result.add(frf);
            }
        }

        return result;
    }
    
    /**
     * Compares two FileTransferRemoteFile objects by file size i.e.
     * <code>filesize</code> field.
     * 
     * @see FileTransferRemoteFile
     */
    public static class FileSizeComparator
            extends FileTransferRemoteComparator {

        /**
         * Performs compairsion of the two FileTransferRemoteFile objects by
         * file size i.e. <code>filesize</code> field.
         * 
         * @see java.util.Comparator#compare(Object o1, Object o2)
         */
        public int compare(Object o1, Object o2) {
            FileTransferRemoteFile tf1 = (FileTransferRemoteFile) o1;
            FileTransferRemoteFile tf2 = (FileTransferRemoteFile) o2;
            int result = 0;
            Long v1 = new Long(tf1.getFilesize());
            Long v2 = new Long(tf2.getFilesize());

            if (v1 == null && v2 == null) {
                result = 0;
            } else {
                // Long.compareTo returns only the sign. Subtracting the sizes and casting to int
                // could overflow, e.g. 3,000,000,000 against 0.
                result = v1.compareTo(v2);
            }

            // This is the comparator's own order flag, set through
            // FileTransferRemoteSort.setAscendent.
            if (!isAscendent) {
                result = -result;
            }

            return result;
        }
    }

    /**
     * Compares two FileTransferRemoteFile objects by file name i.e.
     * <code>filename</code> field.
     * 
     * @see FileTransferRemoteFile
     */
    public static class FileNameComparator
            extends FileTransferRemoteComparator {

        /**
         * Performs compairsion of the two FileTransferRemoteFile objects by
         * file name i.e. <code>filename</code> field.
         * 
         * @see java.util.Comparator#compare(Object o1, Object o2)
         */
        public int compare(Object o1, Object o2) {
            FileTransferRemoteFile tf1 = (FileTransferRemoteFile) o1;
            FileTransferRemoteFile tf2 = (FileTransferRemoteFile) o2;
            int result = 0;
            String s1 = tf1.getFilename();
            String s2 = tf2.getFilename();

            if (s1 == null && s2 == null) {
                result = 0;
            } else {
                // Case is ignored, so "apple" sorts before "Banana". Names that differ only in
                // case compare equal and keep their listing order.
                result = s1.compareToIgnoreCase(s2);
            }

            if (!isAscendent) {
                result = -result;
            }

            return result;
        }
    }
    
    public static class FileDateComparator extends FileTransferRemoteComparator {
        
        public FileDateComparator() {
            
        }
        /**
         * Performs compairsion of the two FileTransferRemoteFile objects by
         * file date i.e. <code>fileDate</code> field.
         * 
         * @see java.util.Comparator#compare(Object o1, Object o2)
         */
        public int compare(Object o1, Object o2) {
            FileTransferRemoteFile tf1 = (FileTransferRemoteFile) o1;
            FileTransferRemoteFile tf2 = (FileTransferRemoteFile) o2;
            int result = 0;
            java.util.Date d1 = tf1.getFileDate();
            java.util.Date d2  = tf2.getFileDate();

            if (d1 == null && d2 == null) {
                result = 0;
            } else if (d1 == null) {
                result = -1;
            } else if (d2 == null) {
                result = 1;
            } else {
                // Dates compare by their millisecond value, so the oldest comes first when
                // ascending.
                result = d1.compareTo(d2);
            }

            if (!isAscendent) {
                result = -result;
            }
            
            return result;
        }
    }
}
