package com.elrorio.inet.ftp;

/**
 * An event raised after a file has been downloaded.
 * <BR><BR>Use these methods to retrieve information about the downloaded file:
 * <BR><code>getFilename</code> - Returns the file's name.
 * <BR><code>getPath</code> - Returns the file's full path on the remote server.
 * <BR><code>getLocalPath</code> - Returns the file's full path on the local server.
 * <BR><code>getSize</code> - Returns the file size.
 * <BR><code>getTime</code> - Returns the amount of time it took to download the file.
 * @see FtpListener#download
 * @see com.elrorio.inet.ftp.Ftp
 */

public class FtpDownloadEvent extends FtpEvent {
    private final String filename;
    private final String path;
    private final String localPath;
    private final long size;
    private final long time;
    private static final String[] labels = new String[]{
            xorDecode(toXorChars("")), //$NON-NLS-1$
            xorDecode(toXorChars("")), //$NON-NLS-1$
            xorDecode(toXorChars("")), //$NON-NLS-1$
            xorDecode(toXorChars("")) //$NON-NLS-1$
    };

    /**
     * FtpDownloadEvent constructor.
     */

    public FtpDownloadEvent(Object source, String filename, String path, String localPath, long size, long time) {
        super(source);
        this.filename = filename;
        this.path = path;
        this.localPath = localPath;
        this.size = size;
        this.time = time;
    }

    /**
     * Returns the file's name.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Returns the file's full path on the remote server.
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns the path the file was downloaded to on the local server.
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * Returns the file's size.
     */
    public long getSize() {
        return size;
    }

    /**
     * Returns the amount of time that it took to download the file.
     */
    public long getTime() {
        return time;
    }

    /**
     * Returns the event to the listener's download method.
     */

    public void accept(FtpListener listener) {
        if (listener != null) listener.download(this);
    }

    /**
     * Return a string description of the event.
     */

    public String toString() {
        return labels[0] + filename + labels[2] + size + labels[1] + time + labels[3] + path;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'v';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
