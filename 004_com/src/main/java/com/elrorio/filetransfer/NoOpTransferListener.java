package com.elrorio.filetransfer;

public class NoOpTransferListener implements DownloadListener {
    @Override
    public void onComplete(FileDownloadTask task) {
    }
}
