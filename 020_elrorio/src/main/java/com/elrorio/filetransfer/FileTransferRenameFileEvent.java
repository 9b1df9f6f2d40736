package com.elrorio.filetransfer;

public class FileTransferRenameFileEvent extends FileTransferEvent {
    private static final String[] labels;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '&';
        int offset = -1;
        outer:
        while (true) {
            ++offset;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int length = chars.length;
            int key = 105;
            int index = 0;
            while (true) {
                if (length <= index) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += segmentLength) < encodedLength) {
                        segmentLength = encoded.charAt(offset);
                        break;
                    }
                    labels = decoded;
                    break outer;
                }
                char c = chars[index];
                int mod = index % 7;
                int mask = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? (mod != 4 ? (mod != 5 ? 53 : 113) : 104) : 37) : 101) : 104) : 100;
                chars[index] = (char) (c ^ (key ^ mask));
                ++index;
            }
        }
    }

    private final String oldFile;
    private final String newFile;
    private final String path;

    public FileTransferRenameFileEvent(FileTransfer source, String oldFile, String newFile, String path) {
        super(source);
        this.oldFile = oldFile;
        this.newFile = newFile;
        this.path = path;
    }

    public String getOldFile() {
        return this.oldFile;
    }

    public String getNewFile() {
        return this.newFile;
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.renameFile(this);
    }

    public String toString() {
        return FileTransferRenameFileEvent.labels[0] + this.oldFile + '\'' + FileTransferRenameFileEvent.labels[2] + this.newFile + '\'' + FileTransferRenameFileEvent.labels[1] + this.path + '\'' + '}';
    }
}
