package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.ReceiptInfo;
import com.elrorio.util.ArrayUtils;

/**
 * An uploader (runnable) that uploads a receipt file
 *
 */
class ReceiptUploadTask implements Runnable {

    final OftpFileTransfer transfer;
    final ReceiptInfo receipt;
    final OftpTransferService service;

    ReceiptUploadTask(OftpTransferService service, OftpFileTransfer transfer, ReceiptInfo receipt) {
        super();
        this.service = service;
        this.transfer = transfer;
        this.receipt = receipt;
    }

    public void run() {
        try {
            transfer.connect();
            transfer.upload(receipt, ArrayUtils.concat(receipt.fileName));
        } catch (Exception e) {
            service.logWarning(uploadFailedMessage, e);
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
        int[] masks = {48, 48, 32, 70, 77, 50, 49};
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (40 ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        uploadFailedMessage = new String(chars).intern();
    }
}
