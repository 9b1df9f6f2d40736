package com.elrorio.inet.mft;

final class NoOpStatusListener implements StatusListener {
    @Override
    public void onStatus(FileTransferSession session, int status, String message) {
    }
}
