package com.elrorio.inet;

final class NullProgressListener implements ProgressListener2 {
    @Override
    public void reportProgress(long bytes) {
    }
}
