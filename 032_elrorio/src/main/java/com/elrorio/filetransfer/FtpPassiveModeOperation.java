package com.elrorio.filetransfer;

public class FtpPassiveModeOperation implements FileTransferOperation {

    private static final String TO_STRING_PREFIX = decode("".toCharArray());

    private final boolean passive;

    public FtpPassiveModeOperation(boolean passive) {
        this.passive = passive;
    }

    public void applyTo(FileTransfer fileTransfer) throws FileTransferException {
        fileTransfer.setPassive(passive);
    }

    public String toString() {
        return TO_STRING_PREFIX + passive + '}';
    }

    // Reverses the XOR masking applied to stored string constants.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
