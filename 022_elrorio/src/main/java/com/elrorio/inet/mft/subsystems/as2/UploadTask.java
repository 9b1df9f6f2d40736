package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.filetransfer.AS2FileTransfer;

import java.io.File;

class UploadTask implements Runnable {

    private static final String ERROR_MESSAGE = decode("");

    final File file;
    final AS2FileTransfer transfer;
    final AS2MessagingService service;

    UploadTask(AS2MessagingService service, AS2FileTransfer transfer, File file) {
        this.service = service;
        this.transfer = transfer;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            transfer.connect();
            transfer.upload(file);
        } catch (Exception error) {
            service.logWarning(ERROR_MESSAGE, error);
        } finally {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception ignore) {
        }
    }

    // Decodes an XOR-masked string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (126 ^ mask(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int i) {
        switch (i % 7) {
            case 0:
                return 99;
            case 1:
                return 123;
            case 2:
                return 90;
            case 3:
                return 11;
            case 4:
                return 66;
            case 5:
                return 91;
            default:
                return 95;
        }
    }
}
