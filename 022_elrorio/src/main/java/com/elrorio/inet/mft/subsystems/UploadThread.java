package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.StreamUtils;

import java.io.File;

class UploadThread extends Thread {

    final FileTransfer transfer;
    final File file;
    final String partnerName;
    final ParameterArrays owner;

    UploadThread(ParameterArrays owner, String name, FileTransfer transfer, File file,
                         String partnerName) {
        super(name);
        this.owner = owner;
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
            owner.handleUploadFailure(partnerName, file.getAbsolutePath(), e);
        } finally {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception ignored) {
        } finally {
            StreamUtils.closeQuietly(transfer.getDebugStream());
        }
    }

}
