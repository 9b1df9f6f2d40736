package com.elrorio.inet;

public interface ProgressListener {

    ProgressListener NO_OP = new NoOpProgressListener();

    void onProgress(long bytes);
}
