package com.elrorio.filetransfer;

public class FileTransferUploadEvent extends FileTransferEvent {
    private final String filename;
    private final String path;
    private final String localPath;
    private final long size;
    private final long time;
    private final String as2MessageId;

    public FileTransferUploadEvent(FileTransfer fileTransfer, String filename, String path, String localPath, long size, long time, String as2MessageId) {
        super(fileTransfer);
        this.filename = filename;
        this.path = path;
        this.localPath = localPath;
        this.size = size;
        this.time = time;
        this.as2MessageId = as2MessageId;
    }

    public FileTransferUploadEvent(FileTransfer fileTransfer, String filename, String path, String localPath, long size, long time) {
        this(fileTransfer, filename, path, localPath, size, time, null);
    }

    public String getFilename() {
        return filename;
    }

    public String getPath() {
        return path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public String getAs2MessageId() {
        return as2MessageId;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.upload(this);
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(labels[5]).append(filename).append('\'').append(labels[1]).append(path).append('\'').append(labels[0]).append(localPath).append('\'').append(labels[2]).append(size).append(labels[3]).append(time).append(labels[4]).append(as2MessageId).append('}').toString();
    }

    // XORs each char with a repeating five-value key
    private static String decode(char chars[]) {
        char result[] = chars;
        int length = result.length;
        for(int j = 0; length > j; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 103;
                    break;
            }
            result[j] ^= key;
        }

        return (new String(result)).intern();
    }

    private static final String labels[] = {
        decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s)
    {
        byte mask = 103;
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= (byte)mask;
        return chars;
    }
}
