package com.elrorio.filetransfer;

import com.elrorio.util.SourceMarker;

import java.util.Comparator;

/**
 * This class is a comparator used when sorting
 * instances of FileTransferRemoteFile. Sub-classes
 * must allow for flipping the way items are compared,
 * meaning support for ascending and descending modes of
 * sorting. The default is to sort in ascending mode.
 */
@SourceMarker
public abstract class FileTransferRemoteSort$FileTransferRemoteComparator implements Comparator {

    /**
     * Should I sort in ascending mode? (defaults to true)
     */
    protected boolean isAscendent = true;

    /**
     * Sets the mode for sorting
     */
    public void setAscendent(boolean flip) {
        this.isAscendent = flip;
    }

    /**
     * Returns the mode being currently employed
     */
    public boolean getAscendent() {
        return isAscendent;
    }

    /**
     * Compares two objects...
     *
     * @return -1 means that object1 'less than' object2; 1 means object1
     *         'greater than' object2; and 0 means object1 'equals' object2.
     */
    @Override
    public abstract int compare(Object object1, Object object2);

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        FileTransferRemoteSort$FileTransferRemoteComparator rrc = (FileTransferRemoteSort$FileTransferRemoteComparator) obj;
        return isAscendent == rrc.isAscendent;
    }

    @Override
    public int hashCode() {
        return isAscendent ? 1 : 0;
    }
}
