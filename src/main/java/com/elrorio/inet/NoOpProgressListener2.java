package com.elrorio.inet;

final class NoOpProgressListener2 implements ProgressListener {

    @Override
    public void onProgress(long totalBytes) {
    }
}
