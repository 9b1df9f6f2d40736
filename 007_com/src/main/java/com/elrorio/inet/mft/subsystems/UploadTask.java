package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.OftpFileTransfer;

import java.io.File;

class UploadTask implements Runnable {

    final OftpFileTransfer transfer;
    final File file;
    final OftpRequestRecord record;
    final Flags flags;

    UploadTask(Flags flags, OftpFileTransfer transfer, File file, OftpRequestRecord record) {
        this.flags = flags;
        this.transfer = transfer;
        this.file = file;
        this.record = record;
    }

    @Override
    public void run() {
        try {
            transfer.connect();
            transfer.upload(file, record.getFilename(), false);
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
        int[] mask = {65, 111, 42, 56, 119, 72, 85};
        int pos = 0;
        do {
            chars[pos] = (char) (chars[pos] ^ (106 ^ mask[pos % 7]));
            pos++;
        } while (pos < chars.length);
        uploadFailed = new String(chars).intern();
    }
}
