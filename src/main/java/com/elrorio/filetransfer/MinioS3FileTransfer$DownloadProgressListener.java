package com.elrorio.filetransfer;

import com.elrorio.util.io.CountingOutputStream;

import java.io.File;

class MinioS3FileTransfer$DownloadProgressListener
        implements CountingOutputStream.Listener {
    final MinioS3FileTransfer transfer;
    final String remoteFile;
    final File localPath;
    final long remoteFileOffset;

    MinioS3FileTransfer$DownloadProgressListener(MinioS3FileTransfer minioS3FileTransfer, String remoteFile, File localPath, long remoteFileOffset) {
        this.transfer = minioS3FileTransfer;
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
