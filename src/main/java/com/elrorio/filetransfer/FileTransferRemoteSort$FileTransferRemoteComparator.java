package com.elrorio.filetransfer;

import com.elrorio.util.Internal;

import java.util.Comparator;

/**
 * Comparator used to sort remote files.<br>
 * There are three different types of comparators: one for file names, one for file dates
 * and another for sizes.
 */
@Internal public abstract class FileTransferRemoteSort$FileTransferRemoteComparator implements Comparator {
    /** Order for sorting */
    protected boolean isAscendent = true;

    /**
     * Sets new order for sorting
     * @param value new order for sorting
     */
    public void setAscendent(boolean value) {
        isAscendent = value;
    }

    /**
     * @return order for sorting
     */
    public boolean getAscendent() {
        return isAscendent;
    }

    /**
     * Compare two objects
     * @param o1 first object to be compared
     * @param o2 second object to be compared
     * @return 0 when objects are equal, a positive value when first is greater than second or a negative value otherwise
     */
    @Override
    public abstract int compare(Object o1, Object o2);

    /**
     * Tests object equality according to the rules described by <code>Object.equals</code>.
     * @param obj object to compare
     * @return <code>true</code> when both objects are equal or <code>false</code> otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FileTransferRemoteSort$FileTransferRemoteComparator comparator = 
            (FileTransferRemoteSort$FileTransferRemoteComparator) obj;
        return (isAscendent == comparator.isAscendent); 
    }

    /**
     * Provides hash code for comparator
     * @return Comparator hash code
     */
    @Override
    public int hashCode() {
        return isAscendent ? 1 : 0;
    }
}
