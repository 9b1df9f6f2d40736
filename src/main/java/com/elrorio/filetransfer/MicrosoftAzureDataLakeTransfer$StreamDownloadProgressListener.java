package com.elrorio.filetransfer;

import com.elrorio.util.io.CountingOutputStream;

class MicrosoftAzureDataLakeTransfer$StreamDownloadProgressListener
        implements CountingOutputStream.Listener {
    final MicrosoftAzureDataLakeTransfer transfer;
    final String remoteFile;

    MicrosoftAzureDataLakeTransfer$StreamDownloadProgressListener(MicrosoftAzureDataLakeTransfer microsoftAzureDataLakeTransfer, String remoteFile) {
        this.transfer = microsoftAzureDataLakeTransfer;
        this.remoteFile = remoteFile;
    }

    @Override
    public void onDataWritten(CountingOutputStream countingOutputStream, long writtenBytes) {
        this.transfer.fireProgress(this.remoteFile, "", 0L, writtenBytes);
    }

    @Override
    public void onClosed(CountingOutputStream countingOutputStream, long writtenBytes) {
    }
}
