package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Debug;

/**
 * Progress event.
 */
public class SftpProgressEvent extends SftpEvent {
    public static final int UPLOAD = 0;

    public static final int DOWNLOAD = 1;

    private final String filename;
    private final String path;
    private final String localFilePath;
    private final int mode;
    private final long totalBytes;
    private final long bytes;

    /**
     * Constructs an <code>SftpProgressEvent</code>.
     * @param source the <code>Sftp</code> source.
     * @param filename the filename.
     * @param path the file path.
     * @param localFilePath the local file path.
     * @param mode the transfer mode.
     * @param totalBytes the total number of bytes.
     * @param bytes the number of bytes already transfered.
     * @exception NullPointerException if <code>source</code> or <code>filename</code> is <code>null</code>.
     */
    public SftpProgressEvent(Sftp source, String filename, String path, String localFilePath, int mode, long totalBytes, long bytes) {
		super(source);
        boolean flag = SftpEvent.sftpEventFlag;
        Debug.checkNotNull((Object) filename);
        this.filename       = filename;
        this.path           = path;
        this.localFilePath  = localFilePath;
        this.mode           = mode;
        this.totalBytes     = totalBytes;
        this.bytes          = bytes;
        if (flag)
            Debug.flag = !Debug.flag;
    }

    /**
     * Returns the filename.
     * @return the filename.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Returns the file path.
     * @return the file path.
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns the local file path.
     * @return the local file path.
     */
    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * Returns the transfer mode.
     * @return the transfer mode.
     * @see #UPLOAD
     * @see #DOWNLOAD
     */
    public int getMode() {
        return mode;
    }

    /**
     * Returns the number of bytes transferred.
     * @return the number of bytes transferred.
     */
    public long getBytes() {
        return bytes;
    }

    /**
     * Returns the number of total bytes to be transferred.
     * @return the number of total bytes to be transferred.
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(SftpListener listener) {
        listener.progress(this);
    }
}
