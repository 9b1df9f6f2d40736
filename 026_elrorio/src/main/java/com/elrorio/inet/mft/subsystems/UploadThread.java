package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.StreamCloser;

import java.io.File;

class UploadThread extends Thread {
    final FileTransfer transfer;
    final File file;
    final String partnerName;
    final PartnerUploadService parent;

    UploadThread(PartnerUploadService parent, String name, FileTransfer transfer, File file, String partnerName) {
        super(name);
        this.parent = parent;
        this.transfer = transfer;
        this.file = file;
        this.partnerName = partnerName;
    }

    @Override
    public void run() {
        try {
            this.transfer.connect();
            this.transfer.upload(this.file);
        } catch (Exception e) {
            PartnerUploadService.access$7600(this.parent, this.partnerName, this.file.getAbsolutePath(), e);
        } finally {
            this.disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            this.transfer.disconnect();
        } catch (Exception e) {
        } finally {
            StreamCloser.close(this.transfer.getDebugStream());
        }
    }
}
