package com.elrorio.filetransfer;

import com.elrorio.util.SourceMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to sort instances of the
 * <code>FileTransferRemoteFile</code>; the most important element of this
 * class is its abstract comparator
 * <code>FileTransferRemoteComparator</code>. By creating a sub-class of
 * <code>FileTransferRemoteComparator</code>, remote sorting can be customized
 * and implemented on many different fields.
 */
@SourceMarker
public class FileTransferRemoteSort {

    /**
     * Storage for data enumeration
     */
    private Enumeration data;

    /**
     * Automatically sort in ascending order (defaults to 'true')
     */
    private boolean ascendent = true;

    /**
     * Compare method to use when sorting
     */
    private FileTransferRemoteSort$FileTransferRemoteComparator comparator;

    /**
     * Constructor for the FileTransferRemoteSort object
     */
    public FileTransferRemoteSort(Enumeration data, FileTransferRemoteSort$FileTransferRemoteComparator comparator) {
        this.data = data;
        this.comparator = comparator;
    }

    /**
     * Returns the comparator currently applied
     */
    public FileTransferRemoteSort$FileTransferRemoteComparator getComparator() {
        return comparator;
    }

    /**
     * Sets the comparator
     */
    public void setComparator(FileTransferRemoteSort$FileTransferRemoteComparator comparator) {
        this.comparator = comparator;
    }

    /**
     * Sets if the list should be sorted in ascending or descending order
     */
    public void setAscendent(boolean flip) {
        this.ascendent = flip;
        comparator.setAscendent(flip);
    }

    /**
     * Gets if the list should be sorted in ascending or descending order
     */
    public boolean isAscendent() {
        return ascendent;
    }

    /**
     * Sets the data for the sort, handle with care
     */
    public void setData(Enumeration data) {
        this.data = data;
    }

    /**
     * Gets the data for the sort
     */
    public Enumeration getData() {
        return data;
    }

    /**
     * Initiates the sort and returns the data in a
     * newly sorted locale.
     *
     * @return Sorted <code>Enumeration</code> of type FileTransferRemoteFile
     */
    public Enumeration sort() {
        List dirs, links, files, list;

        // massage data
        list = asArrayList(data);

        // partition into directories, links and files respectively
        dirs = getDataByType(list, true, false);
        links = getDataByType(list, false, true);
        files = getDataByType(list, false, false);

        // sort
        Collections.sort(dirs, comparator);
        Collections.sort(links, comparator);
        Collections.sort(files, comparator);

        // recombine
        list = new ArrayList();
        if (ascendent) {
            list.addAll(dirs);
            list.addAll(links);
            list.addAll(files);
        } else {
            list.addAll(files);
            list.addAll(links);
            list.addAll(dirs);
        }

        // reassign data and return
        data = Collections.enumeration(list);
        return data;
    }

    private List asArrayList(Enumeration enumeration) {
        List list = new ArrayList();
        while (enumeration.hasMoreElements()) {
            list.add(enumeration.nextElement());
        }
        return list;
    }

    private List getDataByType(List list, boolean wantDirectory, boolean wantLink) {
        List byType = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) iterator.next();
            if (file.isDirectory() && wantDirectory) {
                byType.add(file);
            } else if (file.isLink() && wantLink) {
                byType.add(file);
            } else if (!file.isDirectory() && !file.isLink() && !wantDirectory && !wantLink) {
                byType.add(file);
            }
        }
        return byType;
    }
}
