package com.elrorio.inet.ftp;

/**
 * Contains information related to the progress of upload and download
 * requests issued to an FTP server by the Ftp object.<br>
 * It can be used within a GUI environment to provide details on ongoing
 * upload/download progress.
 */
public class FtpProgressEvent extends FtpEvent {

    /**
     * Upload operations triggered the event.
     */
    public static final int UPLOAD = 0;

    /**
     * Download operations triggered the event.
     */
    public static final int DOWNLOAD = 1;

    /**
     * bytes counts what has been moved so far; totalBytes is the size of the whole transfer.
     */
    private long bytes;
    private long totalBytes;
    private String filename;
    private String path;
    /**
     * Expected to be UPLOAD (0) or DOWNLOAD (1); the constructor does not check it.
     */
    private int mode;

    /**
     * This constructor constructs a FtpProgressEvent with the specified source
     * Ftp component.
     * 
     * @param source
     *            the source Object (typically this)
     * @param mode
     *            operation mode of the event. Possible values are UPLOAD,
     *            DOWNLOAD.
     * @param filename
     *            the name of the remote file being transferred
     * @param path
     *            the full path of the remote file.
     * @param bytes
     *            number of bytes transferred at this point of time
     * @param totalBytes
     *            represents total number of bytes for the current transfer
     *            request
     * @see #UPLOAD
     * @see #DOWNLOAD
     */
    public FtpProgressEvent(Object source, String filename, String path, int mode, long bytes, long totalBytes) {
        // Parameter order is filename, path, mode, bytes, totalBytes. For example 512 bytes of
        // 2048 is 25 percent done.
        super(source);
        this.filename = filename;
        this.path = path;
        this.mode = mode;
        this.bytes = bytes;
        this.totalBytes = totalBytes;
    }

    /**
     * Returns the mode.
     * 
     * @return The mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * Returns the filename.
     * 
     * @return The filename
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Returns the absolute path.
     * 
     * @return The absolute path
     */
    public String getAbsolutePath() {
        return path;
    }

    /**
     * Returns the number of bytes.
     * 
     * @return The number of bytes
     */
    public long getBytes() {
        return bytes;
    }

    /**
     * Returns total number of bytes.
     * 
     * @return Total number of bytes
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Allows the target FtpListener to accept the event.
     * 
     * @param l
     *            the FtpListener handling this event
     */
    public void accept(FtpListener l) {
        // A null listener is ignored.
        if (l != null)
            l.progress(this);
    }
}
