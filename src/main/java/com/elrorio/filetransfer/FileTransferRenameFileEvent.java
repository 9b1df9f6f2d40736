package com.elrorio.filetransfer;

/**
 * This event object is for monitoring file renames.
 */
public class FileTransferRenameFileEvent extends FileTransferEvent {

    private final String oldFile;
    private final String newFile;
    private final String path;

    private static final String[] STRINGS = new String[] {
            decode(""), decode(""), decode("")
    };

    /**
     * Reverses the XOR encoding applied to string literals.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor for the FileTransferRenameFileEvent object
     */
    public FileTransferRenameFileEvent(FileTransfer source,
                                       String oldFile,
                                       String newFile,
                                       String path) {
        super(source);
        this.oldFile = oldFile;
        this.newFile = newFile;
        this.path = path;
    }

    /**
     * Returns the old file name
     *
     * @return old file name
     */
    public String getOldFile() {
        return oldFile;
    }

    /**
     * Returns the new file name
     *
     * @return new file name
     */
    public String getNewFile() {
        return newFile;
    }

    /**
     * Returns path of the old file
     *
     * @return path of old file
     */
    public String getPath() {
        return path;
    }

    /**
     * Accepts a listener and invokes the appropriate callback of
     * {@link FileTransferListener}
     *
     * @param listener listener to notify
     */
    @Override
    public void accept(FileTransferListener listener) {
        listener.renameFile(this);
    }

    /**
     * Generates and returns a String representation of the current state of the
     * object
     *
     * @return String representation of the current state of the object
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[2]).append(oldFile).append('\'');
        sb.append(STRINGS[1]).append(newFile).append('\'');
        sb.append(STRINGS[0]).append(path).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
