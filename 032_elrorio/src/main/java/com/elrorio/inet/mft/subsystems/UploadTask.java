package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;

import java.io.File;

class UploadTask implements Runnable {

    final FileTransfer val$transfer;
    final File val$file;
    final String val$partnerName;
    final FileUploadService this$0;

    UploadTask(final FileUploadService this$0, FileTransfer transfer, File file, String partnerName) {
        this.this$0 = this$0;
        val$transfer = transfer;
        val$file = file;
        val$partnerName = partnerName;
    }

    public void run() {
        try {
            val$transfer.connect();
            val$transfer.upload(val$file);
        } catch(Exception e) {
            this$0.handleUploadFailure(val$partnerName, val$file, e);
            return;
        } finally {
            disconnectQuietly(val$transfer);
        }
    }

    private void disconnectQuietly(FileTransfer transfer) {
        try {
            transfer.disconnect();
        } catch(Exception ignored) {}
    }
}
