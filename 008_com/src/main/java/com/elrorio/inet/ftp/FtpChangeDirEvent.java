package com.elrorio.inet.ftp;

public class FtpChangeDirEvent extends FtpEvent {

    private String directory;

    private static final String prefix = decodeString(xorChars(""));

    public FtpChangeDirEvent(Object source, String directory) {
        super(source);
        this.directory = directory;
    }

    public void accept(FtpListener listener) {
        if (listener != null) {
            listener.changeDir(this);
        }
    }

    public String getDirectory() {
        return directory;
    }

    public String toString() {
        return prefix + directory;
    }

    private static char[] xorChars(String original) {
        char[] encoded = original.toCharArray();
        if (encoded.length < 2) {
            encoded[0] ^= 32;
        }
        return encoded;
    }

    private static String decodeString(char[] encoded) {
        char[] constant = new char[encoded.length];
        for (int i = 0; i < constant.length; i++) {
            constant[i] = encoded[i];
            switch (i % 5) {
                case 0:
                    constant[i] ^= 7;
                    break;
                case 1:
                    constant[i] ^= 16;
                    break;
                case 2:
                    constant[i] ^= 87;
                    break;
                case 3:
                    constant[i] ^= 17;
                    break;
                case 4:
                default:
                    constant[i] ^= 32;
                    break;
            }
        }
        return new String(constant).intern();
    }
}
