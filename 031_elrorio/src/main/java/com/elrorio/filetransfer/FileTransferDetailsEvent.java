package com.elrorio.filetransfer;

/**
 * Event carrying the details of a file transfer.
 */
public class FileTransferDetailsEvent extends FileTransferEvent {

    private final String remotePath;
    private final String localPath;
    private final String message;
    private final int byteCount;

    public FileTransferDetailsEvent(RemoteSession source, String remotePath, String localPath, String message,
                                    int byteCount) {
        super(source);

        this.remotePath = remotePath;
        this.localPath = localPath;
        this.message = message;
        this.byteCount = byteCount;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMessage() {
        return message;
    }

    public long getByteCount() {
        return byteCount;
    }

    @Override
    public void accept(FileTransferListener listener) {
        if (listener instanceof TransferEventListener) {
            ((TransferEventListener) listener).detailsReceived(this);
        }
    }

    @Override
    public String toString() {
        return stringTable[1] + remotePath +
               '\'' + stringTable[3] + localPath +
               '\'' + stringTable[0] + message +
               '\'' + stringTable[2] + byteCount +
               '}';
    }

    private static final int[] keys = {
            121,
            122,
            46,
            127,
            62
    };

    private static final String[] stringTable = {
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
    };

    private static char[] toChars(String text) {
        char[] data = text.toCharArray();
        if (data.length < 2)
            data[0] ^= keys[4]; // short strings get an extra XOR on the first char
        return data;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, n = data.length; i < n; ++i)
            data[i] ^= keys[i % keys.length];
        return new String(data).intern();
    }

}
