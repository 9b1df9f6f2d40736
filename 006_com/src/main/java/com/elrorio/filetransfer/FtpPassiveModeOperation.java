package com.elrorio.filetransfer;

public class FtpPassiveModeOperation implements FileTransferOperation {

    private final static String label;
    private final boolean passive;

    public FtpPassiveModeOperation(boolean passive) {
        this.passive = passive;
    }

    public FileTransferOperation applyTo(FileTransfer t) throws FileTransferException {
        t.setPassive(passive);
        return this;
    }

    // Decodes the encoded toString prefix.
    static {
        char[] c = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 76;
                    break;
            }
            c[i] ^= 53 ^ mask;
            i++;
        } while (i < c.length);
        label = new String(c).intern();
    }

    public String toString() {
        return new StringBuilder().append(label).append(passive).append('}').toString();
    }
}
