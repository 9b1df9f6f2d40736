package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.StreamUtils;

import java.io.File;

class FileUploadThread extends Thread {

    FileUploadThread(Uploader uploader, String attempt, FileTransfer transfer, File file, String partnerName) {
        super(attempt);
        this.uploader = uploader;
        this.transfer = transfer;
        this.file = file;
        this.partnerName = partnerName;
    }

    public void run() {
        try {
            transfer.connect();
            transfer.upload(file);
        } catch(Exception e) {
            uploader.reportFailure(partnerName, file.getAbsolutePath(), e);
            return;
        } finally {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch(Exception e) {
            return;
        } finally {
            StreamUtils.closeQuietly(transfer.getDebugStream());
        }
    }

    final FileTransfer transfer;

    final File file;

    final String partnerName;

    final Uploader uploader;
}
