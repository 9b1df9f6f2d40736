package com.elrorio.filetransfer;

import com.elrorio.util.Internal;

/**
    * Comparator used to sort items by file size
    * @see Comparator
    */
@Internal public class FileTransferRemoteSort$FileSizeComparator extends FileTransferRemoteSort$FileTransferRemoteComparator {
    /**
        * Compares two objects accordingly to <code>isAscendent</code>.
        * Both objects are compared using their file sizes
        * @param o1 first object to be compared
        * @param o2 second object to be compared
        * @return 0 if objects are equal, a positive value if first is greater than the second and a negative value otherwise
        */
    @Override
    public int compare(Object o1, Object o2) {
        FileTransferRemoteFile directory1 = (FileTransferRemoteFile) o1;
        FileTransferRemoteFile directory2 = (FileTransferRemoteFile) o2;
        Long size1 = new Long(directory1.getFilesize());
        Long size2 = new Long(directory2.getFilesize());
        int temp = 0;
        if (size1 != null && size2 != null) {
            temp = size1.compareTo(size2);
        }
        temp = isAscendent ? temp : -temp;
        return temp;
    }
}
