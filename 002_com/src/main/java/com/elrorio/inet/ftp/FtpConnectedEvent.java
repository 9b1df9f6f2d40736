package com.elrorio.inet.ftp;

public class FtpConnectedEvent extends FtpEvent {
    private String hostname;

    private static String label;

    // decode the obfuscated message prefix
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        label = new String(chars).intern();
    }

    public FtpConnectedEvent(Object source, String hostname) {

        super(source);

        this.hostname = hostname;
    }

    public String getHostname() {

        return hostname;
    }

    public void accept(FtpListener listener) {

        if (listener == null) {

            return;
        }

        listener.connected(this);
    }

    public String toString() {

        return label + hostname;
    }
}
