package com.elrorio.inet;

public interface ProgressListener2 {

    ProgressListener2 DEFAULT = new NullTransferListener();

    void onProgress(DataChannel source, long iterationsCompleted);
}
