package com.elrorio.filetransfer;

/**
 * The event triggered when a file is renamed in the server.
 *
 */
public class FileTransferRenameFileEvent extends FileTransferEvent {
    private final String oldFile;
    private final String newFile;
    private final String path;

    /**
     * Instantiates a new FileTransferRenameFileEvent instance.
     *
     * @param source the {@link FileTransfer} object that triggered this event.
     * @param oldFile the old file name.
     * @param newFile the new file name.
     * @param path the file full path in the server.
     */
    public FileTransferRenameFileEvent(FileTransfer source, String oldFile, String newFile, String path) {
        super(source);
        this.oldFile = oldFile;
        this.newFile = newFile;
        this.path = path;
    }

    /**
     * Gets the old file name.
     *
     * @return the old file name.
     */
    public String getOldFile() {
        return oldFile;
    }

    /**
     * Gets the new file name.
     *
     * @return the new file name.
     */
    public String getNewFile() {
        return newFile;
    }

    /**
     * Gets the full path.
     *
     * @return the full path.
     */
    public String getPath() {
        return path;
    }

    /**
     * This event "accept" operation.
     * Sends the event to <code>listener</code>.
     *
     * @param listener the listener who receives the event.
     */
    @Override
    public void accept(FileTransferListener listener) {
        listener.renameFile(this);
    }


    @Override
    public String toString() {
        return TEXT[2] + oldFile + '\'' +
                TEXT[1] + newFile + '\'' +
                TEXT[0] + path + '\'' +
                '}';
    }
    
    private static final String[] TEXT = decodeStrings();

    private static String[] decodeStrings() {
        String[] strings = new String[3];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        return strings;
    }

    // Unmasks a string constant stored XOR-encoded with a five-value cycle.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 57;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
