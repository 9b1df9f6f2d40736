package com.elrorio.inet;

final class NoOpProgressListener implements ProgressListener3 {

    @Override
    public void onProgress(long value) {}
}
