package com.elrorio.inet;

final class NoOpStreamProgressListener implements StreamProgressListener {

    @Override
    public void onTransferProgress(long bytesTransferred) {
    }
}
