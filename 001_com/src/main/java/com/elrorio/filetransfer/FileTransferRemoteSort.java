package com.elrorio.filetransfer;

import com.elrorio.util.Internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Sorts remote files, keeping directories, links and ordinary files apart.
 */
@Internal public class FileTransferRemoteSort {
    /** Comparator used to sort */
    private FileTransferRemoteSort$FileTransferRemoteComparator comparator;
    /** Order for sorting */
    private boolean ascendent = true;
    /** Data to be sorted */
    private Enumeration data;

    /**
     * Constructor assigns <code>data</code> and <code>comparator</code>
     * @param data Enumeration of data
     * @param comparator Comparator instance to be used for sorting
     */
    public FileTransferRemoteSort(Enumeration data, FileTransferRemoteSort$FileTransferRemoteComparator comparator) {
        this.data = data;
        this.comparator = comparator;
    }

    /** @return Comparator used */
    public FileTransferRemoteSort$FileTransferRemoteComparator getComparator() {
        return comparator;
    }

    /**
     * Set <code>value</code> as comparator for sorting
     * @param value Comparator to be used for sorting
     */
    public void setComparator(FileTransferRemoteSort$FileTransferRemoteComparator value) {
        comparator = value;
    }

    /**
     * Set sorting order to <code>value</code>
     * @param value New order for sorting
     */
    public void setAscendent(boolean value) {
        ascendent = value;
        comparator.setAscendent(value);
    }

    /** @return Order for sorting */
    public boolean isAscendent() {
        return ascendent;
    }

    /**
     * Assigns <code>value</code> as data to be sorted
     * @param value data to be sorted
     */
    public void setData(Enumeration value) {
        data = value;
    }

    /** @return data to be sorted */
    public Enumeration getData() {
        return data;
    }

    /**
     * Sort data and return it.<br>
     * Internally, this method retrieves data separated by file type, directories,
     * links and ordinary files, then sort them individually using the assigned <code>comparator</code>
     * and respecting asigned <code>ascendent</code> value.<br>
     * After that, these three categories are added on the final sorted list in the
     * following order: for <code>ascendent</code> order, directories, links and
     * ordinary files are returned, in that order; for the other order value,
     * returned order is files, links and directories.
     * @return data sorted
     */
    public Enumeration sort() {
        List dataList = asArrayList(data);
        List directories = getDataByType(dataList, true, false);
        List links = getDataByType(dataList, false, true);
        List files = getDataByType(dataList, false, false);
        Collections.sort(directories, comparator);
        Collections.sort(links, comparator);
        Collections.sort(files, comparator);
        List oldData = new ArrayList();
        if (ascendent) {
            oldData.addAll(directories);
            oldData.addAll(links);
            oldData.addAll(files);
        } else {
            oldData.addAll(files);
            oldData.addAll(links);
            oldData.addAll(directories);
        }
        data = Collections.enumeration(oldData);
        
        return data;
    }
    
    /**
     * Create a List and populates it's elements reading all elements
     * from informed Enumeration 
     * @param anEnum   the Enumeration to be read
     * @return         the List containing all elements from informed Enumeration.
     */
    private List asArrayList(Enumeration anEnum) {
        List toReturn = new ArrayList();
        while (anEnum.hasMoreElements()) {
            toReturn.add(anEnum.nextElement());
        }
        return toReturn;
    }

    /**
     * Based on parameters informed, only correct Objects are added on the
     * returned list.<br>
     * For instance, if <code>directories</code> is <code>false</code> and
     * <code>links</code> is <code>true</code>, only links
     * are added to the list.<br>
     * When all parameters are <code>false</code>, only ordinary files are
     * returned.
     * @param list list containing objects to be filtered
     * @param directories Boolean indicating if directories are to be returned
     * @param links Boolean indicating if links are to be returned
     * @return List with FileTransferRemoteFile objects with requested attributes
     */
    private List getDataByType(List list, boolean directories, boolean links) {
        List result = new ArrayList();
        for (Iterator i = list.iterator(); i.hasNext();) {
            FileTransferRemoteFile data = (FileTransferRemoteFile) i.next();
            if (data.isDirectory() && directories) {
                result.add(data);
            } else if (data.isLink() && links) {
                result.add(data);
            } else {
                if (data.isDirectory()) {
                    continue;
                } else if (data.isLink()) {
                    continue;
                } else if (directories) {
                    continue;
                } else if (links) {
                    continue;
                } else {
                    result.add(data);
                }
            }
        }
        return result;
    }
}
