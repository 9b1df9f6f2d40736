package com.elrorio.inet.ftp;

public class FtpConnectedEvent extends FtpEvent {

    private String hostname;

    private static final String prefix = decodeString(xorChars(""));

    public FtpConnectedEvent(Object source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }

    public void accept(FtpListener listener) {
        if (listener != null) {
            listener.connected(this);
        }
    }

    public String toString() {
        return prefix + hostname;
    }

    private static char[] xorChars(String original) {
        char[] encoded = original.toCharArray();
        if (encoded.length < 2) {
            encoded[0] ^= 9;
        }
        return encoded;
    }

    private static String decodeString(char[] encoded) {
        char[] constant = new char[encoded.length];
        for (int i = 0; i < constant.length; i++) {
            constant[i] = encoded[i];
            switch (i % 5) {
                case 0:
                    constant[i] ^= 83;
                    break;
                case 1:
                    constant[i] ^= 63;
                    break;
                case 2:
                    constant[i] ^= 70;
                    break;
                case 3:
                    constant[i] ^= 2;
                    break;
                case 4:
                default:
                    constant[i] ^= 9;
                    break;
            }
        }
        return new String(constant).intern();
    }
}
