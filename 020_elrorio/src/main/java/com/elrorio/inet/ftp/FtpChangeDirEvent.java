package com.elrorio.inet.ftp;

import com.elrorio.util.FtpEventListener;

public class FtpChangeDirEvent extends FtpEvent {
    private String directory;
    private static final String prefix;

    public FtpChangeDirEvent(Object source, String directory) {
        super(source);
        this.directory = directory;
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

        target.changeDir(this);
    }

    public String getDirectory() {
        return this.directory;
    }

    @Override
    public String toString() {
        return prefix + this.directory;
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
                    key = 42;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 3;
                    break;
                case 4:
                    key = 16;
                    break;
                case 5:
                    key = 85;
                    break;
                default:
                    key = 4;
                    break;
            }

            chars[position] = (char) (chars[position] ^ (109 ^ key));
            position++;
        }
    }
}
