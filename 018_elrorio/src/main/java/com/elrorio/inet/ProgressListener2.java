package com.elrorio.inet;

public interface ProgressListener2 {
    ProgressListener2 NONE = new NullProgressListener();

    void reportProgress(long bytes);
}
