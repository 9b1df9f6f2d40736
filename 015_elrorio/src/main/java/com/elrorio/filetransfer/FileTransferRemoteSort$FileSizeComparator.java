package com.elrorio.filetransfer;

import com.elrorio.util.SourceMarker;

/**
 * Compare method that handles comparing by size
 */
@SourceMarker
public class FileTransferRemoteSort$FileSizeComparator extends FileTransferRemoteSort$FileTransferRemoteComparator {

    /**
     * Compares two <code>FileTransferRemoteFile</code> objects using their file size
     */
    @Override
    public int compare(Object object1, Object object2) {
        FileTransferRemoteFile irf1 = (FileTransferRemoteFile) object1;
        FileTransferRemoteFile irf2 = (FileTransferRemoteFile) object2;

        // box the file sizes
        Long old1 = new Long(irf1.getFilesize());
        Long old2 = new Long(irf2.getFilesize());

        // compare and handle sentinel case
        int ct = (old1 == null || old2 == null) ? 0 : old1.compareTo(old2);

        // handle desc. vs. asc. sort
        return isAscendent ? ct : -ct;
    }
}
