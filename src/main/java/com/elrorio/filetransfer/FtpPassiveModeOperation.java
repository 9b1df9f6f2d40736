package com.elrorio.filetransfer;

/**
 * An operation that switches the transfer between active and passive mode.
 *
 */
public class FtpPassiveModeOperation implements FileTransferOperation {

    private final boolean passive;

    public FtpPassiveModeOperation(boolean passive) {
        this.passive = passive;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer target) throws FileTransferException {
        target.setPassive(passive);
        return this;
    }

    @Override
    public String toString() {
        return TEXT + passive + '}';
    }
    
    private static final String TEXT = decode("");

    // Unmasks a string constant stored XOR-encoded with a five-value cycle.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 106;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
