package com.elrorio.inet;

public interface StreamProgressListener {

    StreamProgressListener NO_OP = new NoOpStreamProgressListener();

    void onTransferProgress(long bytesTransferred);
}
