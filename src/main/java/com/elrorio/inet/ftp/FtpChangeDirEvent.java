package com.elrorio.inet.ftp;

/**
 * An event raised when ftp changes the directory.  Use <code>getDirectory</code> to retrieve the new path.
 * @see FtpListener#changeDir
 * @see com.elrorio.inet.ftp.Ftp
 */

public class FtpChangeDirEvent extends FtpEvent {
    private String directory;
    private static final String label = xorDecode(toXorChars("")); //$NON-NLS-1$

    /**
     * FtpChangeDirEvent constructor.
     */
    public FtpChangeDirEvent(Object source, String directory) {
        super(source);

        this.directory = directory;
    }

    /**
     * Returns the event to the listener's <code>changeDir</code> method.
     */
    public void accept(FtpListener listener) {
        if (listener != null) {
            listener.changeDir(this);
        }
    }

    /**
     * Returns the full path to the newly selected directory.
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * Return a string description of the event.
     */

    public String toString() {
        return label + directory;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\033';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
