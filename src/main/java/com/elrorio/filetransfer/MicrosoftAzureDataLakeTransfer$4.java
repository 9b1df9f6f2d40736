package com.elrorio.filetransfer;

import com.elrorio.util.io.CountingOutputStream;

class MicrosoftAzureDataLakeTransfer$4
        implements CountingOutputStream.Listener {
    final MicrosoftAzureDataLakeTransfer this$0;
    final String val$remoteFile;

    MicrosoftAzureDataLakeTransfer$4(MicrosoftAzureDataLakeTransfer microsoftAzureDataLakeTransfer, String string) {
        this.this$0 = microsoftAzureDataLakeTransfer;
        this.val$remoteFile = string;
    }

    @Override
    public void onDataWritten(CountingOutputStream countingOutputStream, long l) {
        this.this$0.fireProgress(this.val$remoteFile, "", 0L, l);
    }

    @Override
    public void onClosed(CountingOutputStream countingOutputStream, long l) {
    }
}
