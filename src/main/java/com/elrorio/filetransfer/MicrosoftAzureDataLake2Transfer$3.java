package com.elrorio.filetransfer;

import com.elrorio.util.io.CountingOutputStream;

import java.io.File;

class MicrosoftAzureDataLake2Transfer$3
        implements CountingOutputStream.Listener {
    final MicrosoftAzureDataLake2Transfer this$0;
    final String val$remoteFile;
    final File val$localPath;
    final long val$remoteFileOffset;

    MicrosoftAzureDataLake2Transfer$3(MicrosoftAzureDataLake2Transfer microsoftAzureDataLake2Transfer, String string, File file, long l) {
        this.this$0 = microsoftAzureDataLake2Transfer;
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
