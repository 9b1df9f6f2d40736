package com.elrorio.inet.mft;

class NoOpErrorListener implements ErrorListener {

    @Override
    public void onError(FileTransferServer server, int type, String text) {
        // Do nothing
    }

}
