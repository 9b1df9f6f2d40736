package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.filetransfer.AS2FileTransfer;

import java.io.File;

class UploadTask implements Runnable {
    final AS2MessageService service;
    final AS2FileTransfer transfer;
    final File file;

    UploadTask(AS2MessageService service, AS2FileTransfer transfer, File file) {
        this.service = service;
        this.transfer = transfer;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            this.transfer.connect();
            this.transfer.upload(this.file);
        } catch (Exception e) {
            this.service.logWarning(errorLabel, e);
        } finally {
            this.disconnectQuietly();
        }

    }

    private void disconnectQuietly() {
        try {
            this.transfer.disconnect();
        } catch (Exception e) {
        }

    }

    private static final String errorLabel;

    // XOR-decodes the packed label
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0 -> key = 93;
                case 1 -> key = 38;
                case 2 -> key = 40;
                case 3 -> key = 127;
                case 4 -> key = 85;
                case 5 -> key = 9;
                default -> key = 23;
            }
            chars[index] = (char) (chars[index] ^ (11 ^ key));
            index++;
        } while (index < chars.length);
        errorLabel = new String(chars).intern();
    }
}
