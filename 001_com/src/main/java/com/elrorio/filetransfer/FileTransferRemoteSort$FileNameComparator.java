package com.elrorio.filetransfer;

import com.elrorio.util.Internal;

/**
     * Comparator used to sort items by name
     * @see Comparator
     */
@Internal public class FileTransferRemoteSort$FileNameComparator extends FileTransferRemoteSort$FileTransferRemoteComparator {
    /**
     * Compares two objects accordingly to <code>isAscendent</code>.
     * Both objects are compared using their file names, ignoring case; a missing name makes them equal
     * @param o1 first object to be compared
     * @param o2 second object to be compared
     * @return 0 if objects are equal, a positive value if first is greater than the second and a negative value otherwise
     */
    @Override
    public int compare(Object o1, Object o2) {
        FileTransferRemoteFile directory1 = (FileTransferRemoteFile) o1;
        FileTransferRemoteFile directory2 = (FileTransferRemoteFile) o2;
        String token1 = directory1.getFilename();
        String token2 = directory2.getFilename();
        int temp = 0;
        if (token1 != null && token2 != null) {
            temp = token1.compareToIgnoreCase(token2);
        }
        temp = (isAscendent ? temp : -temp);
        return temp;
    }
}
