package com.elrorio.ftpapplet.gui;

/**
 * File item for table. Adds status text rendering to LoopFlags.
 */
public class FileItem extends LoopFlags {

    protected long statusTime = 0;

    private static final String statusFormat;

    static {
        String temp = decodeString(32, toXorChars(""));
        statusFormat = temp;
    }

    public FileItem(LoopFlags flags) {
        super(flags.getLocalPath(), flags.getRemotePath(), flags.getMode(), flags.getTotalBytes(), flags.getBytes());
        startTime = flags.getStartTime();
        statusTime = System.currentTimeMillis();
    }

    /**
     * Return textual status description based on {@link #totalBytes}, {@link #startTime} and {@link #statusTime}.
     * Completion speed is calculated as amount of transferred data divided by time.
     */
    public String statusText() {
        double time = (double)(statusTime - startTime) / 1000.0;
        double rate = (double)totalBytes / time;
        String status = String.format(statusFormat, formatSize((double)totalBytes), formatSize(rate), formatTime((long)time));
        return status;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int xor = key;
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 7) {
                case 0:
                    xor = 95;
                    break;
                case 1:
                    xor = 96;
                    break;
                case 2:
                    xor = 5;
                    break;
                case 3:
                    xor = 10;
                    break;
                case 4:
                    xor = 64;
                    break;
                case 5:
                    xor = 37;
                    break;
                default:
                    xor = 96;
            }
            chars[i] ^= xor ^ key;
        }
        return new String(chars).intern();
    }

}
