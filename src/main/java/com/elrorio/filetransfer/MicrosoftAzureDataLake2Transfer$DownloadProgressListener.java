package com.elrorio.filetransfer;

import com.elrorio.util.io.CountingOutputStream;

import java.io.File;

class MicrosoftAzureDataLake2Transfer$DownloadProgressListener
        implements CountingOutputStream.Listener {
    final MicrosoftAzureDataLake2Transfer transfer;
    final String remoteFile;
    final File localPath;
    final long remoteFileOffset;

    MicrosoftAzureDataLake2Transfer$DownloadProgressListener(MicrosoftAzureDataLake2Transfer microsoftAzureDataLake2Transfer, String remoteFile, File localPath, long remoteFileOffset) {
        this.transfer = microsoftAzureDataLake2Transfer;
        this.remoteFile = remoteFile;
        this.localPath = localPath;
        this.remoteFileOffset = remoteFileOffset;
    }

    @Override
    public void onDataWritten(CountingOutputStream countingOutputStream, long writtenBytes) {
        this.transfer.fireProgress(this.remoteFile, this.localPath.getAbsolutePath(), this.remoteFileOffset, writtenBytes);
    }

    @Override
    public void onClosed(CountingOutputStream countingOutputStream, long writtenBytes) {
    }
}
