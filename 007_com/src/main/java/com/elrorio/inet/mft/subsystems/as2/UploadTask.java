package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.filetransfer.AS2FileTransfer;

import java.io.File;

class UploadTask implements Runnable {

    private static final String DEFAULT_LOG;

    final AS2Manager manager;
    final AS2FileTransfer transfer;
    final File file;

    // Decodes the log message.
    static {
        String decoded = null;
        char[] c1 = "".toCharArray();
        int m = c1.length;
        int j = 0;
        int n = 116;
        int g = m > 1 ? 1 : 0;
        while (true) {
            if (g != 0) {
                if (m > j) {
                    g = 0;
                    continue;
                }
                decoded = new String(c1).intern();
                break;
            }
            int i4;
            switch (j % 7) {
                case 0:
                    i4 = 36;
                    break;
                case 1:
                    i4 = 21;
                    break;
                case 2:
                    i4 = 32;
                    break;
                case 3:
                    i4 = 44;
                    break;
                case 4:
                    i4 = 120;
                    break;
                case 5:
                    i4 = 81;
                    break;
                default:
                    i4 = 2;
            }
            c1[j] = (char) (c1[j] ^ (n ^ i4));
            j++;
            g = 1;
        }
        DEFAULT_LOG = decoded;
    }

    UploadTask(AS2Manager manager, AS2FileTransfer transfer, File file) {
        this.manager = manager;
        this.transfer = transfer;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            transfer.connect();
            transfer.upload(file);
        } catch (Exception e) {
            manager.log(DEFAULT_LOG, e);
        } finally {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception ignore) {
            /*Ignore.*/
        }
    }

}
