package com.elrorio.filetransfer;

import com.elrorio.util.io.CountingOutputStream;

import java.io.File;

class MinioS3FileTransfer$3
        implements CountingOutputStream.Listener {
    final MinioS3FileTransfer this$0;
    final String val$remoteFile;
    final File val$localPath;
    final long val$remoteFileOffset;

    MinioS3FileTransfer$3(MinioS3FileTransfer minioS3FileTransfer, String string, File file, long l) {
        this.this$0 = minioS3FileTransfer;
        this.val$remoteFile = string;
        this.val$localPath = file;
        this.val$remoteFileOffset = l;
    }

    @Override
    public void onDataWritten(CountingOutputStream countingOutputStream, long l) {
        this.this$0.fireProgress(this.val$remoteFile, this.val$localPath.getAbsolutePath(), this.val$remoteFileOffset, l);
    }

    @Override
    public void onClosed(CountingOutputStream countingOutputStream, long l) {
    }
}
