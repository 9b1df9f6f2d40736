package com.elrorio.filetransfer;

public class FileInfoEvent extends FileTransferEvent {

    private final String fileName;
    private final String directory;
    private final String parentPath;
    private final int length;
    private static final String[] strings = {decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

    public FileInfoEvent(FileTransfer transfer, String fileName, String directory, String parentPath, int length) {
        super(transfer);
        this.fileName = fileName;
        this.directory = directory;
        this.parentPath = parentPath;
        this.length = length;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDirectory() {
        return directory;
    }

    public String getParentPath() {
        return parentPath;
    }

    public long getLength() {
        return length;
    }

    @Override
    public void accept(FileTransferListener l) {
        if (l instanceof S3ErrorListener)
            ((S3ErrorListener)l).onTransferError(this);
    }

    @Override
    public String toString() {
        return strings[3] + fileName + '\'' + strings[1] + directory + '\'' + strings[2] + parentPath + '\'' + strings[0] + length + '}';
    }

    private static char[] toXorChars(String the_string) {
        char[] xor_chars = the_string.toCharArray();
        if (xor_chars.length < 2)
            xor_chars[0] ^= 5;
        return xor_chars;
    }

    private static String decodeXor(char[] the_string) {
        for (int i = 0, n = the_string.length; i < n; i++)
            the_string[i] ^= switch (i % 5) {
                case 0 -> 105;
                case 1 -> 41;
                case 2 -> 17;
                case 3 -> 43;
                default -> 5;
            };
        return new String(the_string).intern();
    }
}
