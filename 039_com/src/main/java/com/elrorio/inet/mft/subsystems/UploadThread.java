/*
 * Uploads one file to a partner in its own thread, named by the operation id. It connects,
 * uploads, and hands any failure to the upload manager along with the partner name and the file's
 * absolute path. It then disconnects and closes the transfer's debug stream.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.StreamUtils;

import java.io.File;

/**
 * UploadThread is responsible for uploading files in a dedicated thread.
 */
class UploadThread extends Thread {
    final FileTransfer transfer;
    final File file;
    final String partnerName;
    final OftpUploadManager manager;

    UploadThread(OftpUploadManager manager, String operationId, FileTransfer transfer, File file, String partnerName) {
        super(operationId);
        this.manager = manager;
        this.transfer = transfer;
        this.file = file;
        this.partnerName = partnerName;
    }

    @Override
    public void run() {
        try {
            transfer.connect();
            transfer.upload(file);
        } catch (Exception e) {
            manager.reportUploadFailure(partnerName, file.getAbsolutePath(), e);
        } finally {
            // Runs after both success and failure, so the connection is released even when connect
            // itself threw.
            disconnectQuietly();
        }

    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception e) {
            // Ignore disconnect failures.
        } finally {
            StreamUtils.closeQuietly(transfer.getDebugStream());
        }
    }
}
