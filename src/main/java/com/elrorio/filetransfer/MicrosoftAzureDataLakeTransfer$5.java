package com.elrorio.filetransfer;

import com.elrorio.util.io.CountingOutputStream;

import java.io.File;

class MicrosoftAzureDataLakeTransfer$5
        implements CountingOutputStream.Listener {
    final MicrosoftAzureDataLakeTransfer this$0;
    final String val$remoteFile;
    final File val$localFile;

    MicrosoftAzureDataLakeTransfer$5(MicrosoftAzureDataLakeTransfer microsoftAzureDataLakeTransfer, String string, File file) {
        this.this$0 = microsoftAzureDataLakeTransfer;
        this.val$remoteFile = string;
        this.val$localFile = file;
    }

    @Override
    public void onDataWritten(CountingOutputStream countingOutputStream, long l) {
        this.this$0.fireProgress(this.val$remoteFile, this.val$localFile.getAbsolutePath(), 0L, l);
    }

    @Override
    public void onClosed(CountingOutputStream countingOutputStream, long l) {
    }
}
