package com.elrorio.filetransfer;

/**
 * Event passed to {@link FileTransferListener#changeDir(FileTransferChangeDirEvent)}.
 *
 * @see FileTransferListener
 */
public class FileTransferChangeDirEvent extends FileTransferEvent {

    private final String directory;
    private static final String prefix;

    // Decodes the prefix used by toString.
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (17 ^ mask));
            pos++;
        } while (pos < chars.length);
        prefix = new String(chars).intern();
    }

    public FileTransferChangeDirEvent(FileTransfer fileTransfer, String directory) {
        super(fileTransfer);
        this.directory = directory;
    }

    /**
     * @return the directory
     */
    public String getDirectory() {
        return directory;
    }

    public void accept(FileTransferListener listener) {
        listener.changeDir(this);
    }

    public String toString() {
        return prefix + directory + '\'' + '}';
    }
}
