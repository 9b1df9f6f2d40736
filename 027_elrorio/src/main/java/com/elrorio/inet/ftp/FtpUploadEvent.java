package com.elrorio.inet.ftp;

/**
 * An object representing the event that is fired when a file is uploaded to the server.
 */
public class FtpUploadEvent
        extends FtpEvent {
    /**
     * The name of the file that was uploaded.
     */
    private String filename = null;

    /**
     * The size of the file uploaded.
     */
    private long size = 0;

    /**
     * The time to upload the file.
     */
    private long time = 0;

    /**
     * The path where the file was uploaded.
     */
    private String path = null;

    /**
     * The array of Strings used by the {@link #toString} method.
     */
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    /**
     * Creates a new FtpUploadEvent.
     *
     * @param source   the object causing the event.
     * @param filename the name of the uploaded file.
     * @param path     the path the file was uploaded to.
     * @param fileSize the size of the file that was uploaded.
     * @param time     the length of time needed to upload the file.
     */
    public FtpUploadEvent(final Object source,
                          final String filename, final String path, final long fileSize,
                          final long time) {
        super(source);
        this.filename = filename;
        this.path = path;
        this.size = fileSize;
        this.time = time;
    }

    /**
     * Returns the name of the uploaded file.
     *
     * @return the name of the uploaded file.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Returns the size of the uploaded file.
     *
     * @return the size of the uploaded file.
     */
    public long getSize() {
        return size;
    }

    /**
     * Returns the length of time needed to upload the file.
     *
     * @return the length of time needed to upload the file.
     */
    public long getTime() {
        return time;
    }

    /**
     * Returns the path that the file was uploaded to.
     *
     * @return the path that the file was uploaded to.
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
            listener.upload(this);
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
                    key = 8;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] ^= (char) key;
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 7;
        }
        return chars;
    }
}
