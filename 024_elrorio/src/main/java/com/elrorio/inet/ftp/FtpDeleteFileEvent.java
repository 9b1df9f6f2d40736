package com.elrorio.inet.ftp;

/**
 * An event raised when an ftp file is successfully deleted.
 * <BR><BR>Use <code>getFile</code> and <code>getPath</code> to retrieve the name and full path of the deleted file.
 * @see FtpListener#deleteFile
 */

public class FtpDeleteFileEvent extends FtpEvent {

    private String file;
    private String path;
    private static final String[] labels = new String[]{
            xorDecode(toXorChars("")), //$NON-NLS-1$
            xorDecode(toXorChars("")) //$NON-NLS-1$
    };

    /**
     * FtpDeleteFileEvent constructor.
     */
    public FtpDeleteFileEvent(Object source, String file, String path) {
        super(source);

        this.file = file;
        this.path = path;
    }

    /**
     * Returns the full pathname of the file that was deleted.
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns the event to the listener's <code>deleteFile</code> method.
     */
    public void accept(FtpListener listener) {
        if (listener != null) {
            listener.deleteFile(this);
        }
    }

    /**
     * Returns the name of the file that was deleted.
     */
    public String getFile() {
        return file;
    }

    /**
     * Return a string description of the event.
     */

    public String toString() {
        return labels[0] + file + labels[1] + path;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '7';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
