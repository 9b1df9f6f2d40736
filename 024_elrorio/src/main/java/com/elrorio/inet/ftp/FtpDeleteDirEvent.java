package com.elrorio.inet.ftp;

/**
 * An event raised when an ftp directory is successfully deleted.
 * <BR><BR>Use <code>getDirectory</code> and <code>getPath</code> to retrieve the name and full path of the deleted directory.
 * @see FtpListener#deleteDir
 * @see com.elrorio.inet.ftp.Ftp
 */

public class FtpDeleteDirEvent extends FtpEvent {
    private String directory;
    private String path;
    private static final String[] labels = new String[]{
            xorDecode(toXorChars("")), //$NON-NLS-1$
            xorDecode(toXorChars("")) //$NON-NLS-1$
    };

    /**
     * FtpDeleteDirEvent constructor.
     */
    public FtpDeleteDirEvent(Object source, String directory, String path) {
        super(source);

        this.directory = directory;
        this.path = path;
    }

    /**
     * Returns the event to the listener's <code>deleteDir</code> method.
     */
    public void accept(FtpListener listener) {
        if (listener != null) {
            listener.deleteDir(this);
        }
    }

    /**
     * Return the full path to the deleted directory.
     */
    public String getPath() {
        return path;
    }

    /**
     * Return the name of the directory that was deleted.
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * Returns a string describing the operation.
     */
    public String toString() {
        return labels[0] + directory + labels[1] + path;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '-';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
