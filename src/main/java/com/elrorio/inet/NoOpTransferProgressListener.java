package com.elrorio.inet;

final class NoOpTransferProgressListener implements TransferProgressListener {
    @Override
    public void onTransferProgress(long bytesTransferred) {
        //do nothing
    }

}
