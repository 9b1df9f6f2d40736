package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;

import java.io.File;

class FileUploadTask implements Runnable {

    final FileTransfer transfer;
    final File file;
    final String partnerName;
    final TradingPartnerService service;


    FileUploadTask(TradingPartnerService service, FileTransfer transfer, File file, String partnerName) {
        this.service = service;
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
            service.logFailure(partnerName, file, e);
        } finally {
            disconnectQuietly(transfer);
        }
    }

    private void disconnectQuietly(FileTransfer transfer) {
        try {
            transfer.disconnect();
        } catch (Exception ignored) {}
    }
}
