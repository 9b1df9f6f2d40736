package com.elrorio.ftpapplet;

public class TransferSizeSummary extends TransferItem {

    private static final String[] labels = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public TransferSizeSummary(String localPath, String remotePath, int direction) {
        super(localPath, remotePath, direction, 0L, 0L);
        state = 2;
    }

    public TransferSizeSummary(TransferItem ti) {
        super(ti.getLocalPath(), ti.getRemotePath(), ti.getDirection(),
                ti.getTransferredBytes(), ti.getTotalBytes());
        startTime = ti.getStartTime();
        state = 2;
    }

    public String formatSummary() {
        return String.format(labels[3],
                formatSize(totalBytes),
                transferredBytes == 0 ? labels[1] : formatSize(transferredBytes),
                state == 3 ? labels[2] : labels[0]);
    }
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '|';
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5) == 0 ? 20 : (i % 5) == 1 ? 19 : (i % 5) == 2 ? 75 : (i % 5) == 3 ? 88 : '|';
        }
        return new String(chars).intern();
    }
}
