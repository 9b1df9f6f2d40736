package com.elrorio.inet.ftp;

/**
 * An object representing the event fired when a file is deleted from the FTP server.
 */
public class FtpDeleteFileEvent
        extends FtpEvent {
    /**
     * The name of the file that was deleted.
     */
    private String file = null;

    /**
     * The path where the file was deleted from.
     */
    private String path = null;

    /**
     * The array of Strings used by the {@link #toString} method.
     */
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    /**
     * Creates a new FtpDeleteFileEvent.
     *
     * @param source the object causing the event.
     * @param file   the file that was deleted.
     * @param path   the path deleted from.
     */
    public FtpDeleteFileEvent(final Object source, final String file, final String path) {
        super(source);
        this.file = file;
        this.path = path;
    }

    /**
     * Returns the path of the file that was deleted.
     *
     * @return the path of the file that was deleted.
     */
    public String getPath() {
        return path;
    }

    /**
     * Causes the listener to handle the current object.
     *
     * @param listener the FTP listener that will handle the event.
     */
    public void accept(final FtpListener listener) {
        if (listener != null) {
            listener.deleteFile(this);
        }
    }

    /**
     * Returns the name of the file that was deleted.
     *
     * @return the name of the file that was deleted.
     */
    public String getFile() {
        return file;
    }

    /**
     * Returns a string representation of the current object.
     *
     * @return a string representation of the current object.
     */
    public String toString() {
        return STRINGS[1] + file + STRINGS[0] + path;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] ^= (char) key;
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'h';
        }
        return chars;
    }
}
