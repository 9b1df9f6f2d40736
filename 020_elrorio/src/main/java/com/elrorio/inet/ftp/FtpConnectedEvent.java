package com.elrorio.inet.ftp;

import com.elrorio.util.FtpEventListener;

public class FtpConnectedEvent extends FtpEvent {
    private String hostname;
    private static final String prefix;

    public FtpConnectedEvent(Object source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    public String getHostname() {
        return this.hostname;
    }

    @Override
    public void accept(FtpListener listener) {
        FtpEventListener[] flags = FtpEvent.getEventListeners();
        FtpListener target = listener;
        if (flags != null) {
            if (target == null) {
                return;
            }

            target = listener;
        }

        target.connected(this);
    }

    @Override
    public String toString() {
        return prefix + this.hostname;
    }

    // decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;

        while (true) {
            if (length <= position) {
                prefix = new String(chars).intern();
                break;
            }

            int key;
            switch (position % 7) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 21;
                    break;
                case 4:
                    key = 79;
                    break;
                case 5:
                    key = 46;
                    break;
                default:
                    key = 67;
                    break;
            }

            chars[position] = (char) (chars[position] ^ (73 ^ key));
            position++;
        }
    }
}
