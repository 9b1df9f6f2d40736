package com.elrorio.filetransfer;

import com.elrorio.util.io.CountingOutputStream;

import java.io.File;

class DropboxFileTransfer$DownloadProgressListener implements CountingOutputStream.Listener {
    final String remoteFile;
    final File localPath;

    final long remoteFileOffset;
    final DropboxFileTransfer dropboxFileTransfer;

    DropboxFileTransfer$DownloadProgressListener(DropboxFileTransfer dropboxFileTransfer, String remoteFile, File localPath, long remoteFileOffset) {
        this.dropboxFileTransfer = dropboxFileTransfer;
        this.remoteFile = remoteFile;
        this.localPath = localPath;
        this.remoteFileOffset = remoteFileOffset;
    }

    @Override // com.elrorio.util.io.CountingOutputStream.Listener
    public void onDataWritten(CountingOutputStream countingOutputStream, long writtenBytes) {
        this.dropboxFileTransfer.notifyDownloadProgress(this.remoteFile, this.localPath.getAbsolutePath(), this.remoteFileOffset, writtenBytes);
    }

    @Override // com.elrorio.util.io.CountingOutputStream.Listener
    public void onClosed(CountingOutputStream countingOutputStream, long writtenBytes) {
    }
}
