package com.elrorio.inet;

public class FileTransferEvent extends TypedEvent {

    private final String fileName;
    private final String remotePath;
    private final String localPath;
    private final long bytesTransferred;
    private final long totalBytes;

    private static final String[] strings = {
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars(""))
    };

    public FileTransferEvent(Object source, String fileName, String remotePath, String localPath, long bytesTransferred, long totalBytes) {
        super(source);
        this.fileName = fileName;
        this.remotePath = remotePath;
        this.localPath = localPath;
        this.bytesTransferred = bytesTransferred;
        this.totalBytes = totalBytes;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    @Override
    public void dispatch(Visitor visitor) {
        if (visitor != null) {
            visitor.visit(this);
        }
    }

    @Override
    public String toString() {
        return strings[1] + fileName + strings[2] + bytesTransferred + strings[3] + totalBytes + strings[0] + remotePath;
    }

    private static char[] stringToChars(String str) {
        char[] ac = str.toCharArray();
        if (ac.length < 2) {
            ac[0] = (char) (ac[0] ^ 's');
        }
        return ac;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'N');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 'V');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '\022');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'S');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 's');
            }
        }
        return new String(chars).intern();
    }
}
