package com.elrorio.inet.ftp;

public class FtpDisconnectedEvent extends FtpEvent {
    private String hostname;

    private static String label;

    // decode the obfuscated message prefix
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        label = new String(chars).intern();
    }

    public FtpDisconnectedEvent(Object source, String hostname) {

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

        listener.disconnected(this);
    }

    public String toString() {

        return label + hostname;
    }
}
