package com.elrorio.inet;

public interface ProgressListener {

    ProgressListener NONE = new NoOpProgressListener2();

    void onProgress(long totalBytes);
}
