package com.elrorio.inet.ftp;

/**
 * An object representing the event that is fired when a file is renamed on the server.
 */
public class FtpRenameFileEvent extends FtpEvent {
    /**
     * The old file name that was changed.
     */
    private String oldName = null;


    /**
     * The new name of the file.
     */
    private String newName = null;

    /**
     * The path of the old & new file name.
     */
    private String path = null;

    /**
     * The array of Strings used by the {@link #toString} method.
     */
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    /**
     * Creates a new FtpRenameFileEvent.
     *
     * @param source  the object causing the event.
     * @param oldFile the name of the file before the rename.
     * @param newFile the name of the file after the rename.
     * @param path    the path of the file being renamed.
     */
    public FtpRenameFileEvent(final Object source, final String oldFile, final String newFile, final String path) {
        super(source);
        this.oldName = oldFile;
        this.newName = newFile;
        this.path = path;
    }

    /**
     * Causes the listener to handle the current object.
     *
     * @param listener the FTP listener that will handle the event.
     */
    public void accept(final FtpListener listener) {
        if (listener != null) {
            listener.renameFile(this);
        }
    }

    /**
     * Returns the path of the file being renamed.
     *
     * @return the path of the file being renamed.
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns the name of the file before the rename.
     *
     * @return the name of the file before the rename.
     */
    public String getOldName() {
        return oldName;
    }

    /**
     * Returns the name of the file after the rename.
     *
     * @return the name of the file after the rename.
     */
    public String getNewName() {
        return newName;
    }

    /**
     * Returns a string representation of the current object.
     *
     * @return a string representation of the current object.
     */
    public String toString() {
        return STRINGS[1] + oldName + STRINGS[0] + newName + STRINGS[2] + path;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] ^= (char) key;
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ')';
        }
        return chars;
    }
}
