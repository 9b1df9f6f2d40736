package com.elrorio.filetransfer;

import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;

class TransferProgressListener implements ProgressListener {

    // <editor-fold desc="Attributes">

    private final String localPath;

    private final String remotePath;

    private final String fileName;

    private final int fileIndex;

    private final long bytesBefore;

    private final long totalBytes;

    final S3FileTransfer transfer;

    // </editor-fold>

    // <editor-fold desc="Constructors">

    TransferProgressListener(S3FileTransfer transfer, String localPath, String remotePath, String fileName, int fileIndex, long bytesBefore, long totalBytes) {
        this.transfer = transfer;
        this.localPath = localPath;
        this.remotePath = remotePath;
        this.fileName = fileName;
        this.fileIndex = fileIndex;
        this.bytesBefore = bytesBefore;
        this.totalBytes = totalBytes;
    }

    // </editor-fold>

    // <editor-fold desc="Implemented interface methods">

    @Override
    public void progressChanged(ProgressEvent progressEvent) {
        transfer.fireEvent(new FileTransferProgressEvent(transfer, localPath, remotePath, fileName, fileIndex,
                bytesBefore + progressEvent.getBytesTransfered(), 0L, totalBytes));
    }


    // </editor-fold>
}
