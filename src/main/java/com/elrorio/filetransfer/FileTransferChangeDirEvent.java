package com.elrorio.filetransfer;

public class FileTransferChangeDirEvent extends FileTransferEvent {
    private final String directory;

    public FileTransferChangeDirEvent(FileTransfer source, String directory) {
        super(source);
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.changeDir(this);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(PREFIX).append(directory).append('\'');
        builder.append('}');
        return builder.toString();
    }

    private static final String PREFIX;

    static {
        // decodes the prefix with a rotating key
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (119 ^ mask));
            index++;
        } while (index < chars.length);
        PREFIX = new String(chars).intern();
    }
    
}
