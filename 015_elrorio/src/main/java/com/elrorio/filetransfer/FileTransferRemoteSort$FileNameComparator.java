package com.elrorio.filetransfer;

import com.elrorio.util.SourceMarker;

/**
 * Compare method that handles comparing by name
 */
@SourceMarker
public class FileTransferRemoteSort$FileNameComparator extends FileTransferRemoteSort$FileTransferRemoteComparator {

    /**
     * Compares two <code>FileTransferRemoteFile</code> objects using their file names
     */
    @Override
    public int compare(Object object1, Object object2) {
        FileTransferRemoteFile irf1 = (FileTransferRemoteFile) object1;
        FileTransferRemoteFile irf2 = (FileTransferRemoteFile) object2;

        String old1 = irf1.getFilename();
        String old2 = irf2.getFilename();

        // compare and handle sentinel case
        int ct = (old1 == null || old2 == null) ? 0 : old1.compareToIgnoreCase(old2);

        // handle desc. vs. asc. sort
        return isAscendent ? ct : -ct;
    }
}
