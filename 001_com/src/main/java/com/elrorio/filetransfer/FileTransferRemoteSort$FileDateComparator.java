package com.elrorio.filetransfer;

import com.elrorio.util.Internal;

import java.util.Date;

/**
     * Comparator used to sort items by modification date
     * @see Comparator
     */
@Internal public class FileTransferRemoteSort$FileDateComparator extends FileTransferRemoteSort$FileTransferRemoteComparator {
    /**
         * Compares two objects accordingly to <code>isAscendent</code>.
         * Both objects are compared using their file dates; a missing date makes them equal
         * @param o1 first object to be compared
         * @param o2 second object to be compared
         * @return 0 if objects are equal, a positive value if first is greater than the second and a negative value otherwise
         */
    @Override
    public int compare(Object o1, Object o2) {
        FileTransferRemoteFile directory1 = (FileTransferRemoteFile) o1;
        FileTransferRemoteFile directory2 = (FileTransferRemoteFile) o2;
        Date date1 = directory1.getFileDate();
        Date date2 = directory2.getFileDate();
        int temp = 0;
        if (date1 != null && date2 != null) {
            temp = date1.compareTo(date2);
        }
        temp = (isAscendent ? temp : -temp);
        return temp;
    }
}
