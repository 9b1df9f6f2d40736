package com.elrorio.inet;

class NoOpProgressListener implements TransferProgressListener2 {
    @Override
    public void onTransferProgress(long numberOfBytesTransferred) {
    }
}
