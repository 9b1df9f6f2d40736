package com.elrorio.filetransfer;

import java.util.Comparator;

/**
 * Base for the sort comparators. Each subclass must negate its own result when isAscendent is
 * false, because this class does not reverse anything itself.
 */
abstract class FileTransferRemoteComparator implements Comparator {
    /**
     * Defines how the data is sorted
     */
    protected boolean isAscendent = true;


    /**
     * @param ascendent true or false
     */
    public void setAscendent(boolean ascendent) {
        isAscendent = ascendent;
    }

    /**
     * @return true if ascending, false in descending
     */
    public boolean getAscendent() {
        return isAscendent;
    }

    public abstract int compare(Object o1, Object o2);

    /**
     * Only the direction is compared. Any two subclasses with the same direction are equal, even
     * if they sort by different keys.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof FileTransferRemoteComparator)) {
            return false;
        }
        FileTransferRemoteComparator comparator = (FileTransferRemoteComparator) obj;
        return comparator.getAscendent() == getAscendent();
    }
}
