package com.elrorio.inet.ftp;

/**
 * An event raised when an ftp directory is successfully created.
 * The directory's <code>name</code> and <code>path</code> are passed to the <code>FtpCreateDirEvent</code>.
 * The <code>directory</code> is the directory's <code>name</code>.
 * The <code>path</code> is the directory's full path.
 * @see com.elrorio.inet.ftp.Ftp
 */

public class FtpCreateDirEvent extends FtpEvent {
    private String directory;
    private String path;
    private static final String[] labels = new String[]{
            xorDecode(toXorChars("")), //$NON-NLS-1$
            xorDecode(toXorChars("")) //$NON-NLS-1$
    };

    /**
     * FtpCreateDirEvent constructor.
     */
    public FtpCreateDirEvent(Object source, String directory, String path) {
        super(source);

        this.directory = directory;
        this.path = path;
    }

    /**
     * Returns the event to the listener's <code>createDir</code> method.
     */
    public void accept(FtpListener listener) {
        if (listener != null) {
            listener.createDir(this);
        }
    }

    /**
     * Returns the <code>directory</code> that was created.
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * Returns the full path to the newly created directory.
     */
    public String getPath() {
        return path;
    }

    /**
     * Return a string description of the event.
     */

    public String toString() {
        return labels[1] + directory + labels[0] + path;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'y';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
