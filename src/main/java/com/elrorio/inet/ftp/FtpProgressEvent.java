package com.elrorio.inet.ftp;

/**
 * FTP progress event. The event provides the following data: last block,
 * file name being transfered, absolute path to that file, number of bytes
 * read so far, total file size, and mode in which progress is being
 * monitored.
 */
public class FtpProgressEvent extends FtpEvent {

    /** Upload operation. */
    public static final int UPLOAD = 0;

    /** Download operation. */
    public static final int DOWNLOAD = 1;

    /** Block of data the event refers to. */
    private long bytes;

    /** Total file size. */
    private long totalBytes;

    /** Total amount of data read. */
    private long readBytes;

    /** File being transferred. */
    private String filename;

    /** Absolute path of the file being transferred. */
    private String path;

    /** Local file path. */
    private String localFilePath;

    /** Either UPLOAD or DOWLOAD. */
    private int mode;

    /**
     * Constructor that builds just one event.
     *
     * @param source object that fire this event
     * @param name   filename of the file under transfer
     * @param path   absolute path
     * @param mode   UPLOAD or DOWNLOAD
     * @param bytes  number of bytes which the change refers to
     * @param total  total file size
     */
    public FtpProgressEvent(Object source, String name, String path, int mode, long bytes, long total) {
        super(source);
        this.filename = name;
        this.path = path;
        this.mode = mode;
        this.bytes = bytes;
        // This constructor has no running total, so getReadBytes reports 0 and getLocalFilePath
        // returns null.
        this.readBytes = 0;
        this.totalBytes = total;
    }

    /**
     * Constructs event with read bytes information.
     *
     * @param source    object that fire this event
     * @param name      filename of the file under transfer
     * @param path      absolute path
     * @param mode      UPLOAD or DOWNLOAD
     * @param bytes     number of bytes which the change refers to
     * @param readBytes total number of bytes read
     * @param total     total file size
     */
    public FtpProgressEvent(Object source, String name, String path, int mode, long bytes, long readBytes, long total) {
        super(source);
        this.filename = name;
        this.path = path;
        this.mode = mode;
        this.bytes = bytes;
        // bytes is the latest block, and readBytes is the running total so far. For example, after
        // three 8192-byte blocks, bytes is 8192 and readBytes is 24576.
        this.readBytes = readBytes;
        this.totalBytes = total;
    }

    /**
     * Builds FTPProgressEvent with local file path.
     *
     * @param source    source.
     * @param name      name.
     * @param path      path.
     * @param localPath local file path.
     * @param mode      mode.
     * @param bytes     bytes.
     * @param readBytes read bytes.
     * @param total     total.
     */
    public FtpProgressEvent(Object source, String name, String path, String localPath, int mode, long bytes, long readBytes,
                            long total) {
        super(source);
        this.filename = name;
        this.path = path;
        // Only this constructor sets the local path; the others leave it null.
        this.localFilePath = localPath;
        this.mode = mode;
        this.bytes = bytes;
        this.readBytes = readBytes;
        this.totalBytes = total;
    }

    /**
     * The method returns local file path.
     *
     * @return local file path
     */
    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * The method returns number of bytes already read.
     *
     * @return number of bytes already read
     */
    public long getReadBytes() {
        return this.readBytes;
    }

    /**
     * Returns either UPLOAD or DOWNLOAD.
     *
     * @return either UPLOAD or DOWNLOAD
     */
    public int getMode() {
        // UPLOAD (0) or DOWNLOAD (1), exactly as passed in. The value is not checked.
        return this.mode;
    }

    /**
     * Gets the filename.
     *
     * @return filename
     */
    public String getFilename() {
        return this.filename;
    }

    /**
     * Returns the absolute path.
     *
     * @return absolute path
     */
    public String getAbsolutePath() {
        return this.path;
    }

    /**
     * Returns the number of bytes which the change refers to.
     *
     * @return size of the bytes
     */
    public long getBytes() {
        return this.bytes;
    }

    /**
     * Returns the total file size.
     *
     * @return total file size
     */
    public long getTotalBytes() {
        // Whatever total the caller passed. It is not compared with readBytes.
        return this.totalBytes;
    }

    /**
     * Passes this event to the listener's progress method.
     *
     * @param l listener
     */
    public void accept(FtpListener l) {
        // A null listener is skipped instead of causing a NullPointerException.
        if (l != null) {
            // progress is the only listener method this event calls.
            l.progress(this);
        }
    }
}
