package com.elrorio.inet.ftp;

public class FtpDeleteDirEvent extends FtpEvent {

    private String directory;
    private String path;

    private static final String[] messages = new String[]{
        decodeString(xorChars("")),
        decodeString(xorChars("")),
    };

    public FtpDeleteDirEvent(Object source, String directory, String path) {
        super(source);
        this.directory = directory;
        this.path = path;
    }

    public void accept(FtpListener listener) {
        if (listener != null) {
            listener.deleteDir(this);
        }
    }

    public String getPath() {
        return path;
    }

    public String getDirectory() {
        return directory;
    }

    public String toString() {
        return messages[0] + directory + messages[1] + path;
    }

    private static char[] xorChars(String original) {
        char[] encoded = original.toCharArray();
        if (encoded.length < 2) {
            encoded[0] ^= 4;
        }
        return encoded;
    }

    private static String decodeString(char[] encoded) {
        char[] constant = new char[encoded.length];
        for (int i = 0; i < constant.length; i++) {
            constant[i] = encoded[i];
            switch (i % 5) {
                case 0:
                    constant[i] ^= 96;
                    break;
                case 1:
                    constant[i] ^= 121;
                    break;
                case 2:
                    constant[i] ^= 27;
                    break;
                case 3:
                    constant[i] ^= 70;
                    break;
                case 4:
                default:
                    constant[i] ^= 4;
                    break;
            }
        }
        return new String(constant).intern();
    }
}
