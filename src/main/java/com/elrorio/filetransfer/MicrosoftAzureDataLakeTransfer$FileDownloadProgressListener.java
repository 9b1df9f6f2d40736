package com.elrorio.filetransfer;

import com.elrorio.util.io.CountingOutputStream;

import java.io.File;

class MicrosoftAzureDataLakeTransfer$FileDownloadProgressListener
        implements CountingOutputStream.Listener {
    final MicrosoftAzureDataLakeTransfer transfer;
    final String remoteFile;
    final File localFile;

    MicrosoftAzureDataLakeTransfer$FileDownloadProgressListener(MicrosoftAzureDataLakeTransfer microsoftAzureDataLakeTransfer, String remoteFile, File localFile) {
        this.transfer = microsoftAzureDataLakeTransfer;
        this.remoteFile = remoteFile;
        this.localFile = localFile;
    }

    @Override
    public void onDataWritten(CountingOutputStream countingOutputStream, long writtenBytes) {
        this.transfer.fireProgress(this.remoteFile, this.localFile.getAbsolutePath(), 0L, writtenBytes);
    }

    @Override
    public void onClosed(CountingOutputStream countingOutputStream, long writtenBytes) {
    }
}
