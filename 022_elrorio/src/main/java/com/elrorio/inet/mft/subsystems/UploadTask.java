package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.OftpFileTransfer;

import java.io.File;

class UploadTask implements Runnable {

    final OftpFileTransfer transfer;
    final File file;
    final OftpRequestRecord record;
    final OftpTransferService service;

    UploadTask(OftpTransferService service, OftpFileTransfer transfer, File file, OftpRequestRecord record) {
        super();
        this.service = service;
        this.transfer = transfer;
        this.file = file;
        this.record = record;
    }

    public void run() {
        try {
            transfer.connect();
            transfer.upload(file, record.getFilename(), false);
        } catch (Exception e) {
            OftpTransferService.warn(service, uploadFailedMessage, e);
        } finally {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception ignore) { }
    }

    private static final String uploadFailedMessage;

    // decodes the message text
    static {
        char[] chars = "".toCharArray();
        int[] masks = {127, 125, 114, 76, 40, 10, 71};
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (6 ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        uploadFailedMessage = new String(chars).intern();
    }
}
