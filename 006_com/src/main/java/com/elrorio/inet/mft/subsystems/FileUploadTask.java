package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.OftpFileTransfer;

import java.io.File;

class FileUploadTask implements Runnable {

    private static final String errorMessage;

    final OftpSubsystem subsystem;
    final OftpFileTransfer transfer;
    final File file;
    final OftpRequestRecord record;

    FileUploadTask(OftpSubsystem subsystem, OftpFileTransfer transfer, File file, OftpRequestRecord record) {
        this.subsystem = subsystem;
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
            OftpSubsystem.reportError(subsystem, errorMessage, e);
        } finally {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception ignored) {
        }
    }

    // Decodes the XOR-masked error message.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (86 ^ mask));
            index++;
        } while (index < chars.length);
        errorMessage = new String(chars).intern();
    }
}
