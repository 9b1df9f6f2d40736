package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Assert;

/**
 * Notification of data transferred between an SFTP client and server.
 */
public final class SftpProgressEvent extends SftpEvent {

    /**
     * Denotes an upload or 'put' progress event
     */
    public static final int UPLOAD = 0;

    /**
     * Denotes an download or 'get' progress event
     */
    public static final int DOWNLOAD = 1;

    /**
     * fileName is never null, and mode is always UPLOAD or DOWNLOAD. The byte counts are not
     * range-checked, so transferred may exceed total.
     */
    private final String fileName;
    private final long totalBytes;
    private final long transferredBytes;
    private final long readBytes;    
    private final String path;
    private final String localFilePath; 
    private final int mode;

    /**
     * Create a <code>SftpProgressEvent</code> with the specified source,
     * file name, mode, progress and total.
     *
     * @param source server.
     * @param fileName to transfer.
     * @param mode file transfer mode.
     * @param transferredBytes bytes transferred.
     * @param totalBytes expected bytes.
     */
    public SftpProgressEvent(Sftp source, String fileName, int mode,
                             long transferredBytes, long totalBytes) {
        super(source);
        Assert.notNull(fileName);
        // Only UPLOAD (0) and DOWNLOAD (1) pass. Any other mode is rejected here.
        Assert.inRangeInclusive(mode, UPLOAD, DOWNLOAD, "invalid mode: " + mode);
        this.fileName = fileName;
        this.transferredBytes = transferredBytes;
        this.totalBytes = totalBytes;
        // This overload has no read count, so readBytes is 0, which listeners cannot tell apart
        // from a real zero.
        this.readBytes = 0;
        this.mode = mode;
        // path and localFilePath stay null here. Only the wider overloads fill them in.
        this.path = null;
        this.localFilePath = null;
    }

    /**
     * Create a <code>SftpProgressEvent</code> with the specified source,
     * file name, mode, read progress, transferred progress, and total.
     *
     * @param source server.
     * @param fileName to transfer.
     * @param mode file transfer mode.
     * @param transferredBytes bytes transferred.
     * @param readBytes bytes read.
     * @param totalBytes expected bytes.
     */
    public SftpProgressEvent(Sftp source, String fileName, int mode,
                             long transferredBytes, long readBytes, long totalBytes) {
        super(source);
        Assert.notNull(fileName);
        Assert.inRangeInclusive(mode, UPLOAD, DOWNLOAD, "invalid mode: " + mode);
        this.fileName = fileName;
        this.transferredBytes = transferredBytes;
        this.totalBytes = totalBytes;
        this.readBytes = readBytes;
        this.mode = mode;
        this.path = null;
        this.localFilePath = null;
    }
    
    /**
     * Create a <code>SftpProgressEvent</code> with the specified source,
     * file name, mode, read progress, transferred progress, total and path.
     *
     * @param source server.
     * @param fileName to transfer.
     * @param path server path of the transferred file.  
     * @param mode file transfer mode.
     * @param transferredBytes bytes transferred.
     * @param readBytes bytes read.
     * @param totalBytes expected bytes.
     */
    public SftpProgressEvent(Sftp source, String fileName, String path, int mode,
            long transferredBytes, long readBytes, long totalBytes) {
        super(source);
        Assert.notNull(fileName);
        Assert.inRangeInclusive(mode, UPLOAD, DOWNLOAD, "invalid mode: " + mode);
        this.fileName = fileName;
        this.transferredBytes = transferredBytes;
        this.totalBytes = totalBytes;
        this.readBytes = readBytes;
        this.mode = mode;
        // path is taken as given and may be null. Only fileName is checked.
        this.path = path;
        this.localFilePath = null;
    }
    
    /**
     * Create a <code>SftpProgressEvent</code> with the specified source,
     * file name, mode, read progress, transferred progress, total, 
     * server path, and local file path. 
     *
     * @param source server.
     * @param fileName to transfer.
     * @param path server path of the transferred file.
     * @param localFilePath local path of the transferred file.   
     * @param mode file transfer mode.
     * @param transferredBytes bytes transferred.
     * @param readBytes bytes read.
     * @param totalBytes expected bytes.
     */
    public SftpProgressEvent(Sftp source, String fileName, String path, String localFilePath, int mode,
                             long transferredBytes, long readBytes, long totalBytes) {
        super(source);
        Assert.notNull(fileName);
        Assert.inRangeInclusive(mode, UPLOAD, DOWNLOAD, "invalid mode: " + mode);
        this.fileName = fileName;
        this.transferredBytes = transferredBytes;
        this.totalBytes = totalBytes;
        this.readBytes = readBytes;
        this.mode = mode;
        this.path = path;
        // This is the only overload that sets localFilePath, so the others leave
        // getLocalFilePath() returning null.
        this.localFilePath = localFilePath; 
    }
    
    public String getLocalFilePath() {
        return this.localFilePath; 
    }
    
    public String getPath() {
        return this.path; 
    }

    /**
     * Returns 0 when the five-argument constructor built this event.
     */
    public long getReadBytes() {
        return readBytes;
    }

    /**
     * Returns the name of the file being transferred by
     * this <code>SftpProgressEvent</code>.
     *
     * @return the file name.
     */
    public String getFilename() {
        return fileName;
    }

    /**
     * Returns the number of bytes that have been transferred
     * by this <code>SftpProgressEvent</code>.
     *
     * @return bytes transferred.
     */
    public long getBytes() {
        // For a ratio, 2,048 of 8,192 bytes gives 25%. totalBytes is not checked, so guard against
        // a zero total before dividing.
        return transferredBytes;
    }

    /**
     * Returns the total number of bytes that are expected to be
     * transferred from this <code>SftpProgressEvent</code>.
     *
     * @return expected bytes.
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Returns the transfer mode of this <code>SftpProgressEvent</code>.
     *
     * @return the transfer mode.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Accepts the specified <code>SftpListener</code>.
     *
     * @param listener to accept.
     */
    @Override
    public void acceptListener(SftpListener listener) {
        listener.progress(this);
    }
}
