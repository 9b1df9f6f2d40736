package com.elrorio.filetransfer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Sort a FileTransferRemoteFile objects.
 * Combines the known comparators to sort. 
 */
public class FileTransferRemoteSort {
    private Enumeration data;
    private boolean ascendent = true;
    private FileTransferRemoteComparator comparator;

    /**
     * Instantiates a new FileTransferRemoteSort instance.
     *
     * @param elements a data to be sorted.
     * @param comparator a {@link FileTransferRemoteComparator} with the sort criteria.
     */
    public FileTransferRemoteSort(Enumeration elements, FileTransferRemoteComparator comparator) {
        data = elements;
        this.comparator = comparator;
    }

    /**
     * Gets FileTransferRemoteComparator instance.
     *
     * @return {@link FileTransferRemoteComparator} with the sort criteria.
     */
    public FileTransferRemoteComparator getComparator() {
        return comparator;
    }

    /**
     * Sets FileTransferRemoteComparator instance.
     *
     * @param value {@link FileTransferRemoteComparator} with the sort criteria.
     */
    public void setComparator(FileTransferRemoteComparator value) {
        this.comparator = value;
    }

    /**
     * Sets a flag that indicates if the result data should be ordered in ascendent order or in descendent order.
     * @param value If true, the result set will be ordered ascendently, otherwise descendently.
     */
    public void setAscendent(boolean value) {
        ascendent = value;
        comparator.setAscendent(value);
    }

    /**
     * Gets a flag that indicates if the result data should be ordered in ascendent order or in descendent order.
     * @return If true, the result set will be ordered ascendently, otherwise descendently.
     */
    public boolean isAscendent() {
        return ascendent;
    }    
    
    /**
     * Sets the data to be sorted.
     *
     * @param elements the data to be sorted.
     */
    public void setData(Enumeration elements) {
        data = elements;
    }

    /**
     * Gets the data, sorted once {@link #sort()} has been called.
     *
     * @return The data.
     */
    public Enumeration getData() {
        return data;
    }

    
    /**
     * Sort the data according to comparator suggestion.
     * Directories, links and plain files are sorted separately and kept in groups.
     *
     * @return a sorted data.
     */
    public Enumeration sort() {
        List dataList = toList(data);

        List directories = filterByType(dataList, true, false);
        List symlinks    = filterByType(dataList, false, true);
        List files       = filterByType(dataList, false, false);

        Collections.sort(directories, comparator);
        Collections.sort(symlinks, comparator);
        Collections.sort(files, comparator);

        List unionList = new ArrayList();
        if (ascendent) {
            unionList.addAll(directories);
            unionList.addAll(symlinks);
            unionList.addAll(files);
        } else {
            unionList.addAll(files);
            unionList.addAll(symlinks);
            unionList.addAll(directories);
        }
        data = Collections.enumeration(unionList);
        return data;
    }

    private List toList(Enumeration in) {
        List tmp = new ArrayList();
        while (in.hasMoreElements()) {
			tmp.add(in.nextElement());
		}
        return tmp;
    }

    private List filterByType(List in, boolean isDir, boolean isLnk) {
        Iterator iter = in.iterator();
        List result = new ArrayList();
        while (iter.hasNext()) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) iter.next();
            if (file.isDirectory() && isDir)			result.add(file);
            if (file.isLink() && isLnk)					result.add(file);
            if (!file.isDirectory() && !file.isLink() &&
                    !isDir && !isLnk)       			result.add(file);
        }
        return result;
    }

    public static abstract class FileTransferRemoteComparator implements Comparator {
        protected boolean isAscendent = true;
        public void setAscendent(boolean isAscendent){
            this.isAscendent = isAscendent;
        }
        public boolean getAscendent(){
            return isAscendent;
        }
        @Override
        public abstract int compare(Object object, Object object1);

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            FileTransferRemoteSort.FileTransferRemoteComparator comparator = (FileTransferRemoteSort.FileTransferRemoteComparator) object;

            if (isAscendent != comparator.isAscendent) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            int result;
            result = (isAscendent ? 1 : 0);
            return result;
        }
    }

    /**
     * A {@link FileTransferRemoteComparator} for file size.
     *
     */
    public static class FileSizeComparator extends FileTransferRemoteComparator {
        /**
         * Compare the size attribute of a {@link FileTransferRemoteFile} objects.
         *
         * @param o1 lhs operand.
         * @param o2 rhs operand.
         * 
         * @return 0 if the operands are found to be equal,
         *           a strictly negative value if the lhs operand is found to be less than rhs operand,
         *           a strictly positive value if the lhs operand is found to be greater than rhs operand.
         *
         * @see FileTransferRemoteComparator#compare
         */
        @Override
        public int compare(Object o1, Object o2) {
            int returnValue = 0;
            FileTransferRemoteFile file1 = (FileTransferRemoteFile) o1;
            FileTransferRemoteFile file2 = (FileTransferRemoteFile) o2;
            Long size1 = new Long(file1.getFilesize());
            Long size2 = new Long(file2.getFilesize());
            if ((size1 != null) && (size2 != null)) {
                returnValue = (size1.compareTo(size2));
            }
            returnValue = isAscendent ? returnValue : -returnValue;
            return returnValue;
        }
    }

    /**
     * A {@link FileTransferRemoteComparator} for file date.
     *
     */
    public static class FileDateComparator extends FileTransferRemoteComparator {
        /**
         * Compare the date attribute of a {@link FileTransferRemoteFile} objects.
         *
         * @param o1 lhs operand.
         * @param o2 rhs operand.
         * 
         * @return 0 if the operands are found to be equal,
         *           a strictly negative value if the lhs operand is found to be less than rhs operand,
         *           a strictly positive value if the lhs operand is found to be greater than rhs operand.
         *
         * @see FileTransferRemoteComparator#compare
         */
        @Override
        public int compare(Object o1, Object o2) {
            int returnValue = 0;
            FileTransferRemoteFile file1 = (FileTransferRemoteFile) o1;
            FileTransferRemoteFile file2 = (FileTransferRemoteFile) o2;
            Date date1 = file1.getFileDate();
            Date date2 = file2.getFileDate();
            if ((date1 != null) && (date2 != null)) {
                returnValue = (date1.compareTo(date2));
            }
            returnValue = isAscendent ? returnValue : -returnValue;
            return returnValue;
        }
    }

    /**
     * A {@link FileTransferRemoteComparator} for file name.
     *
     */
    public static class FileNameComparator extends FileTransferRemoteComparator {
        /**
         * Compare the filename attribute of a {@link FileTransferRemoteFile} objects.
         *
         * @param o1 lhs operand.
         * @param o2 rhs operand.
         * 
         * @return 0 if the operands are found to be equal,
         *           a strictly negative value if the lhs operand is found to be less than rhs operand,
         *           a strictly positive value if the lhs operand is found to be greater than rhs operand.
         *
         * @see FileTransferRemoteComparator#compare
         */
        @Override
        public int compare(Object o1, Object o2) {
            int returnValue = 0;
            FileTransferRemoteFile file1 = (FileTransferRemoteFile) o1;
            FileTransferRemoteFile file2 = (FileTransferRemoteFile) o2;
            String name1 = file1.getFilename();
            String name2 = file2.getFilename();
            if ((name1 != null) && (name2 != null)) {
                returnValue = name1.compareToIgnoreCase(name2);
            }
            returnValue = isAscendent ? returnValue : -returnValue;
            return returnValue;
        }
    }
}
