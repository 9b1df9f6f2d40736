package com.elrorio.filetransfer;

import com.elrorio.util.SourceMarker;

import java.util.Date;

/**
 * Compare method that handles comparing by date
 */
@SourceMarker
public class FileTransferRemoteSort$FileDateComparator extends FileTransferRemoteSort$FileTransferRemoteComparator {

    /**
     * Compares two <code>FileTransferRemoteFile</code> objects using their file Date
     */
    @Override
    public int compare(Object object1, Object object2) {
        int ct;
        FileTransferRemoteFile irf1 = (FileTransferRemoteFile) object1;
        FileTransferRemoteFile irf2 = (FileTransferRemoteFile) object2;

        Date old1 = irf1.getFileDate();
        Date old2 = irf2.getFileDate();
        ct = (old1 == null || old2 == null) ? 0 : old1.compareTo(old2);
        // handle desc. vs. asc. sort

        return isAscendent ? ct : -ct;
    }
}
