package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.OftpReceipt;
import com.elrorio.util.NameFormat;

class ReceiptUploadTask implements Runnable {

    final OftpFileTransfer transfer;
    final OftpReceipt receipt;
    final Flags flags;

    ReceiptUploadTask(Flags flags, OftpFileTransfer transfer, OftpReceipt receipt) {
        this.flags = flags;
        this.transfer = transfer;
        this.receipt = receipt;
    }

    @Override
    public void run() {
        try {
            transfer.connect();
            transfer.upload(receipt, NameFormat.format(receipt.filename));
        } catch (Exception e) {
            Flags.reportError (flags, uploadFailed, e);
        } finally {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception ignored) {
            // ignore
        }
    }

    private static final String uploadFailed;

    static {
        char[] chars = "".toCharArray();
        int[] mask = {52, 127, 25, 14, 21, 120, 45};
        int pos = 0;
        do {
            chars[pos] = (char) (chars[pos] ^ (118 ^ mask[pos % 7]));
            pos++;
        } while (pos < chars.length);
        uploadFailed = new String(chars).intern();
    }
}
