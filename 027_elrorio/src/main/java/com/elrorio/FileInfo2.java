package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

public class FileInfo2 {

    private String localPath;

    private String remotePath;

    private long size;

    private long modifiedTime;

    private int status;
    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")) };

    public FileInfo2(String localPath, String remotePath, long size, long time, int status) {
        if (localPath != null)
            this.localPath = FileEntryUtils.normalizeSlashes(localPath);
        if (remotePath != null)
            this.remotePath = FileEntryUtils.normalizeSlashes(remotePath);
        this.size = size;
        this.modifiedTime = time;
        this.status = status;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    @Override
    public String toString() {
        int prevCount = TransferEvent.eventCount;
        String info = strings[1] + localPath + strings[3] + remotePath +
               strings[0] + size +
               strings[4] + modifiedTime + strings[2];
        if (AbstractEvent.toggleFlag){
            TransferEvent.eventCount = prevCount + 1;
        }
        return info;
    }

    public long getSize() {
        return size;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public int getStatus() {
        return status;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 32;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        int i = 0;
        char[] buf = chars;
        while (len > i) {
            buf[i] = (char) (buf[i] ^ switch (i % 5) {
                case 0 -> 49;
                case 1 -> 31;
                case 2 -> 100;
                case 3 -> 96;
                default -> 32;
            });
            i++;
        }
        return new String(buf).intern();
    }
}
