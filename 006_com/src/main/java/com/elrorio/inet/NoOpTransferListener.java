package com.elrorio.inet;

class NoOpTransferListener implements TransferListener {

    @Override
    public void onTransferProgress(long bytesTransferred) {
    }
}
