package com.elrorio.filetransfer;

import com.elrorio.util.io.CountingOutputStream;

import java.io.File;

class MicrosoftOneDriveFileTransfer$3
        implements CountingOutputStream.Listener {
    final MicrosoftOneDriveFileTransfer this$0;
    final String val$remoteFile;
    final File val$localPath;
    final long val$remoteFileOffset;

    MicrosoftOneDriveFileTransfer$3(MicrosoftOneDriveFileTransfer microsoftOneDriveFileTransfer, String string, File file, long l) {
        this.this$0 = microsoftOneDriveFileTransfer;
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
