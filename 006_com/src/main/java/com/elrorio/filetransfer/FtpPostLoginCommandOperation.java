package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;

public class FtpPostLoginCommandOperation implements FileTransferOperation {

    private final static String label;
    private final String command;

    public FtpPostLoginCommandOperation(String command) {
        Parameters.assertNotNull(command);
        this.command = command;
    }

    public FileTransferOperation applyTo(FileTransfer t) throws FileTransferException {
        if(t instanceof FtpTransfer)
            ((FtpTransfer)t).issueCommand(command);
        else if (t instanceof FtpsTransfer)
            ((FtpsTransfer)t).issueCommand(command);
        return this;
    }

    // Decodes the encoded toString prefix.
    static {
        char[] g = "".toCharArray();
        int h = 0;
        do {
            int mask;
            switch (h % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 53;
                    break;
            }
            g[h] ^= 107 ^ mask;
            h++;
        } while (h < g.length);
        label = new String(g).intern();
    }


    public String toString() {
        return new StringBuilder().append(label).append(command).append('\'').append('}').toString();
    }
}
