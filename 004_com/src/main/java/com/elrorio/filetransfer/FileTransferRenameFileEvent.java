package com.elrorio.filetransfer;

public class FileTransferRenameFileEvent extends FileTransferEvent {
    private final String oldFile;
    private final String newFile;
    private final String path;

    public FileTransferRenameFileEvent(FileTransfer fileTransfer, String oldFile, String newFile, String path) {
        super(fileTransfer);
        this.oldFile = oldFile;
        this.newFile = newFile;
        this.path = path;
    }

    public String getOldFile() {
        return oldFile;
    }

    public String getNewFile() {
        return newFile;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.renameFile(this);
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(labels[0]).append(oldFile).append('\'').append(labels[2]).append(newFile).append('\'').append(labels[1]).append(path).append('\'').append('}').toString();
    }

    // XORs each char with a repeating five-value key
    private static String decode(char chars[]) {
        char result[] = chars;
        int length = result.length;
        for(int j = 0; length > j; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 60;
                    break;
            }
            result[j] ^= key;
        }

        return (new String(result)).intern();
    }

    private static final String labels[] = {
        decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s)
    {
        byte mask = 60;
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= (byte)mask;
        return chars;
    }
}
