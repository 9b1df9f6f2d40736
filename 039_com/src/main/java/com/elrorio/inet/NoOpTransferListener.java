package com.elrorio.inet;

final class NoOpTransferListener implements TransferListener {

    @Override
    public void onTransferProgress(long transferred) {}
}
