package com.elrorio.inet.ftp;

/**
 * An object representing the event that is fired when a file has been downloaded from the server.
 *
 */
public class FtpDownloadEvent
        extends FtpEvent {
    /**
     * The name of the file that was downloaded.
     */
    private String filename;

    /**
     * The path where the file was downloaded from.
     */
    private String path;

    /**
     * The size of the file downloaded.
     */
    private long size;

    /**
     * The time it took to download the file.
     */
    private long time;

    /**
     * The array of Strings used by the {@link #toString} method.
     */
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    /**
     * Creates a new FtpDownloadEvent.
     *
     * @param source   the object causing the event.
     * @param file     the name of the file downloaded.
     * @param path     the path of the file downloaded.
     * @param fileSize the size of the file downloaded.
     * @param time     the length of time needed to download the file.
     */
    public FtpDownloadEvent(final Object source,
                            final String file, final String path, final long fileSize, final long time) {
        super(source);
        this.filename = file;
        this.path = path;
        this.size = fileSize;
        this.time = time;
    }

    /**
     * Returns the path of the downloaded file.
     *
     * @return the path of the downloaded file.
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns the name of the downloaded file.
     *
     * @return the name of the downloaded file.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Returns the size of the downloaded file in bytes.
     *
     * @return the size of the downloaded file in bytes.
     */
    public long getSize() {
        return size;
    }

    /**
     * Returns the length of time needed to download the file in milliseconds.
     *
     * @return the length of time needed to download the file in milliseconds.
     */
    public long getTime() {
        return time;
    }

    /**
     * Causes the listener to handle the current object.
     *
     * @param listener the FTP listener that will handle the event.
     */
    public void accept(final FtpListener listener) {
        if (listener != null) {
            listener.download(this);
        }
    }

    /**
     * Returns a string representation of the current object.
     *
     * @return a string representation of the current object.
     */
    public String toString() {
        return STRINGS[3] + filename +
               STRINGS[1] + size +
               STRINGS[2] + time +
               STRINGS[0] + path;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] ^= (char) key;
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'g';
        }
        return chars;
    }
}
