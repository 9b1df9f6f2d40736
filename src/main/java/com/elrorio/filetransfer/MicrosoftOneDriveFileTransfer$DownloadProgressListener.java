package com.elrorio.filetransfer;

import com.elrorio.util.io.CountingOutputStream;

import java.io.File;

class MicrosoftOneDriveFileTransfer$DownloadProgressListener
        implements CountingOutputStream.Listener {
    final MicrosoftOneDriveFileTransfer transfer;
    final String remoteFile;
    final File localPath;
    final long remoteFileOffset;

    MicrosoftOneDriveFileTransfer$DownloadProgressListener(MicrosoftOneDriveFileTransfer microsoftOneDriveFileTransfer, String remoteFile, File localPath, long remoteFileOffset) {
        this.transfer = microsoftOneDriveFileTransfer;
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
