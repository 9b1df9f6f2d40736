package com.elrorio;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.event.AbstractEvent;

public class TransferEvent {

    public static final int MODE_DOWNLOAD = 0;

    public static final int MODE_UPLOAD = 1;

    private String localPath;

    private String remotePath;

    private int type;

    private int errorCode;

    private int options;

    private long bytesDone;

    private long bytesTotal;

    private FileTransfer transfer;

    public static int eventCount;
    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")) };

    public TransferEvent(String local, String remote, int type) {
        this(local, remote, type, -1, -1);
    }

    public TransferEvent(String local, String remote, int type, int error, int options) {
        this.localPath = FileEntryUtils.normalizeSlashes(local);
        this.remotePath = FileEntryUtils.normalizeSlashes(remote);
        this.type = type;
        this.errorCode = error;
        this.options = options;
    }

    public TransferEvent(String local, String remote, int type, int error, int options,
            long done, long total, FileTransfer transfer) {

        int prevCount = eventCount;
        this.localPath = FileEntryUtils.normalizeSlashes(local);
        this.remotePath = FileEntryUtils.normalizeSlashes(remote);
        this.type = type;
        this.errorCode = error;
        this.options = options;
        this.bytesDone = done;
        this.bytesTotal = total;
        this.transfer = transfer;
        if(prevCount != 0){
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public FileTransfer getTransfer() {
        return transfer;
    }

    public int getType() {
        return type;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return strings[4] + localPath + strings[2] + remotePath + strings[1] + ((type == TransferEvent.MODE_UPLOAD) ? strings[3] : strings[0] + errorCode);
    }

    public long getBytesDone() {
        return bytesDone;
    }

    public void setBytesDone(long l) {
        bytesDone = l;
    }

    public long getBytesTotal() {
        return bytesTotal;
    }

    public void setBytesTotal(long l) {
        bytesTotal = l;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 52;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        int i = 0;
        char[] buf = chars;
        while (len > i) {
            buf[i] = (char) (buf[i] ^ switch (i % 5) {
                case 0 -> 9;
                case 1 -> 3;
                case 2 -> 26;
                case 3 -> 118;
                default -> 52;
            });
            i++;
        }
        return new String(buf).intern();
    }
}
