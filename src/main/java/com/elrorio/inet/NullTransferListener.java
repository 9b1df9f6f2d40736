package com.elrorio.inet;

final class NullTransferListener implements ProgressListener2 {

    @Override
    public void onProgress(DataChannel channel, long count) {
    }
}
